/*
 * Lists which users hold which permissions on one budget, whose id comes from the fragment
 * arguments, and opens EditUserToBudgetPermissionsFragment as a dialog when a row is tapped. While
 * shown, it triggers budget and friend syncs and listens for permission and user-data messages,
 * reloading the list when they succeed. Results delivered to onActivityResult either open the
 * editor for a chosen friend or reload the list.
 */
package com.pellalix.budget.app.ui.fragments.budgets.permissions;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.templates.StandardListFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessobjects.UserToBudgetPermission;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class BudgetPermissionsListFragment extends StandardListFragment<UserToBudgetPermission, BudgetPermissionsListFragment.ViewHolder> {

    /**
     * Callers must put the budget id under this key, because both onLoadItems and
     * openPermissionsEditor read it back.
     */
    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";

    private final static int REQUEST_CODE_CHOOSE_FRIEND = 1228;

    private final static int REQUEST_CODE_EDIT_PERMISSIONS = 8271;

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Budget permissions dialog");
    }

    @Override
    public void onOpenItem(int position, UserToBudgetPermission item) {
        getAnalyticsAgent().itemClicked("Users", position);
        UserToBudgetPermission utbp = item;
        openPermissionsEditor(utbp.getUserId());
    }

    @Override
    public View onCreateItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_user_budget_permission, parent, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        ViewHolder vh = new ViewHolder();
        vh.userName = (TextView) itemView.findViewById(R.id.ListItem_UserBudgetPermission_UserName);
        vh.permissionNames = (TextView) itemView.findViewById(R.id.ListItem_UserBudgetPermission_Permissions);
        return vh;
    }

    @Override
    public void onFillItem(int position, ViewHolder vh, UserToBudgetPermission item) {
        vh.userName.setText(item.getUserName());
        vh.permissionNames.setText(item.getPermissions());
    }

    @Override
    public void onListShow() {
        // Refresh budgets and friends data
        getSyncTriggerService().syncBudgets();
        // Friends are synced as well because each row shows a user name, and user-data messages
        // from that sync trigger reloads.
        getSyncTriggerService().syncFriends();

        // Subscribe to budget permission update events
        getMessagingService().newFilter()
                .withDataType(MsgDataType.Budget_Permission)
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .registerListener(updateListener);

        // Subscribe to user update events. To show updates for friends data
        getMessagingService().newFilter()
                .withDataType(MsgDataType.UserData)
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .registerListener(updateListener);
    }

    @Override
    public void onListHide() {
        // A single release call is made for the one listener object that onListShow registered
        // under both the permission and the user-data filters.
        getMessagingService().releaseListener(updateListener);
    }

    @Override
    public List<UserToBudgetPermission> onLoadItems(BeanContext context) throws RemoteException {
        // Reading the id from the arguments on every load keeps the shown budget tied to what the
        // caller passed in, including after recreation.
        ID budgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
        return context.getBusinessService().getBudgetPermissions(budgetId);
    }

    @Override
    public void onReloadTrigger() {
        getAnalyticsAgent().swipeToRefresh();
        // These are user-initiated syncs, and the list itself reloads only when updateListener
        // sees the resulting success messages.
        getSyncTriggerService().syncFriendsFromUserRequest();
        getSyncTriggerService().syncBudgetsFromUserRequest();
    }

    @Override
    public void onCreateNewItem() {
    }

    @Override
    public String getTextLabel() {
        // Returns the empty-state text only when no rows are loaded, and null means no label.
        return getCount() == 0 ? getString(R.string.Fragment_PermissionsList_NoFriends) : null;
    }

    @Override
    public boolean isShowFAB() {
        return false;
    }

    class ViewHolder {
        TextView userName;
        TextView permissionNames;
    }

    /**
     * Passes both ids under the editor's own keys and shows it without a tag. The editor saves
     * each switch change itself, so nothing comes back here.
     */
    private void openPermissionsEditor(ID userID) {
        ID budgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
        BundleBuilder.create()
                .put(EditUserToBudgetPermissionsFragment.KEY_BUDGET_ID, budgetId)
                .put(EditUserToBudgetPermissionsFragment.KEY_USER_ID, userID)
                .setToFragment(new EditUserToBudgetPermissionsFragment())
                .show(getFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CHOOSE_FRIEND && resultCode == Activity.RESULT_OK) {
            // The chosen friend's id arrives as a string extra and is parsed back into an ID
            // before the editor opens for that user on the current budget.
            ID selectedFriendId = ID.fromString(data.getStringExtra("KEY_RESULT_FRIEND_ID"));
            openPermissionsEditor(selectedFriendId);
        }

        if (requestCode == REQUEST_CODE_EDIT_PERMISSIONS && resultCode == Activity.RESULT_OK) {
            reload();
        }
    }

    private final MessageListener updateListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage msg) {
            // Example: a failed message of any type ends the refresh indicator without reloading,
            // a successful user-data message ends it and reloads, and a successful permission
            // message reloads but leaves the indicator as it is.
            if(!msg.isSuccess() || msg.isMatch(MsgDataType.UserData)) {
                setRefreshed();
            }
            if (msg.isSuccess()) reload();
        }
    };

}
