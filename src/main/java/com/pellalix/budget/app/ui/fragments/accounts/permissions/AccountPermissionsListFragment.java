/*
 * Lists the users who hold permissions on one account and opens an editor dialog for any one of
 * them. onCreate reads the account ID from the arguments, and both loading and the editor use it.
 * Tapping a row opens the editor for that row's user. onCreateNewItem starts a friend chooser, and
 * its result opens the same editor for the chosen friend. While the list is shown, one listener
 * subscribed to permission and user-data messages reloads the list on success, and it is released
 * when the list hides.
 */
package com.pellalix.budget.app.ui.fragments.accounts.permissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.activities.FriendChooserActivity;
import com.pellalix.budget.app.ui.templates.StandardListFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessobjects.UserToAccountPermission;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class AccountPermissionsListFragment extends StandardListFragment<UserToAccountPermission, AccountPermissionsListFragment.ViewHolder> {
    /**
     * Ties the chooser launched in onCreateNewItem to the result handled in onActivityResult; both
     * sides must use this constant.
     */
    private static final int REQUEST_CODE_CHOOSE_FRIEND = 1349;

    /**
     * Holds the same string as EditUserToAccountPermissionsFragment.KEY_ACCOUNT_ID, which is why
     * openPermissionsEditor can put the ID under this key and the editor still finds it.
     */
    public final static String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    private ID accountId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onLoadItems and openPermissionsEditor both read this field, so it is filled as soon as
        // the fragment is created.
        this.accountId = BundleUtil.getId(getArguments(), KEY_ACCOUNT_ID);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Accounts permissions list");
    }

    @Override
    public List<UserToAccountPermission> onLoadItems(BeanContext context) throws RemoteException {
        // Rows come straight from the business service for this account, one
        // UserToAccountPermission per user.
        return context.getBusinessService().getAccountPermissions(accountId);
    }

    @Override
    public void onReloadTrigger() {
        // This only starts friend and account syncs marked as user requests; the rows themselves
        // are reloaded by updateListener when a successful message arrives.
        getSyncTriggerService().syncFriendsFromUserRequest();
        getSyncTriggerService().syncAccountsFromUserRequest();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        getAnalyticsAgent().swipeToRefresh();
    }

    @Override
    public void onOpenItem(int position, UserToAccountPermission item) {
        getAnalyticsAgent().itemClicked("Users", position);
        // Existing rows and newly chosen friends, handled in onActivityResult, both end in the
        // same editor.
        openPermissionsEditor(item.getUserId());
    }

    @Override
    public boolean isShowFAB() {
        return false;
    }

    @Override
    public View onCreateItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_user_account_permission, parent, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.userName = (TextView) v.findViewById(R.id.ListItem_UserToAccountPermission_UserName);
        holder.permissionNames = (TextView) v.findViewById(R.id.ListItem_UserToAccountPermission_Permissions);
        return holder;
    }


    @Override
    public String getTextLabel() {
        // The label depends only on the row count: with 0 rows it is the no-friends text, and with
        // 3 rows it is null.
        if (getCount() == 0) {
           return getString(R.string.Fragment_PermissionsList_NoFriends);
        }
        return null;
    }

    @Override
    public void onFillItem(int position, ViewHolder holder, UserToAccountPermission item) {
        holder.userName.setText(item.getUserName());
        holder.permissionNames.setText(item.getPermissions());
    }

    public void onCreateNewItem() {
        getAnalyticsAgent().viewClicked("Add friend");
        // The result comes back in onActivityResult under REQUEST_CODE_CHOOSE_FRIEND.
        startActivityForResult(new Intent(getActivity(), FriendChooserActivity.class), REQUEST_CODE_CHOOSE_FRIEND);
    }

    @Override
    public void onListShow() {
        // These syncs use the plain variants, unlike the user-request syncs started in
        // onReloadTrigger.
        getSyncTriggerService().syncAccounts();
        getSyncTriggerService().syncFriends();
        // Both subscriptions share updateListener, so the single releaseListener call in
        // onListHide is what undoes them.
        getMessagingService().newFilter().withDataType(MsgDataType.Account_Permission)
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .registerListener(updateListener);
        getMessagingService().newFilter().withDataType(MsgDataType.UserData)
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .registerListener(updateListener);
    }

    @Override
    public void onListHide() {
        getMessagingService().releaseListener(updateListener);
    }

    private final MessageListener updateListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage message) {
            // A failed message of either type, and every user-data message, marks the refresh
            // finished. A successful permission message only takes the reload branch below.
            if (!message.isSuccess() || message.isMatch(MsgDataType.UserData)) {
                setRefreshed();
            }

            if (message.isSuccess()) {
                // Failed messages never reload, so the list keeps the last items it loaded.
                reload();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen friend comes back as a string extra under KEY_RESULT_FRIEND_ID.
        if (requestCode == REQUEST_CODE_CHOOSE_FRIEND && resultCode == Activity.RESULT_OK) {
            // The string is parsed back into an ID before the editor opens for the chosen friend.
            // Cancelled results and other request codes fall through.
            openPermissionsEditor(ID.fromString(data.getStringExtra(FriendChooserActivity.KEY_RESULT_FRIEND_ID)));
        }
    }

    /**
     * Opens the editor as a dialog. The keys put here must match the ones
     * EditUserToAccountPermissionsFragment reads in its onCreate.
     */
    private void openPermissionsEditor(ID userId) {
        BundleBuilder.create()
                .put(KEY_ACCOUNT_ID, this.accountId)
                .put(EditUserToAccountPermissionsFragment.KEY_USER_ID, userId)
                .setToFragment(new EditUserToAccountPermissionsFragment())
                .show(getFragmentManager(), null);
    }

    /**
     * Keeps a row's two text views so that onFillItem can set text without looking the views up
     * again.
     */
    class ViewHolder {
        TextView userName;
        TextView permissionNames;
    }
}
