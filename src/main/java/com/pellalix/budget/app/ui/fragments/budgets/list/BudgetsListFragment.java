/*
 * Lists the user's budgets, optionally including hidden ones, and keeps the list current by
 * listening for budget change messages while the list is shown. The show-hidden flag survives
 * recreation through the saved state, drives the checkable menu item and picks the filter used
 * when items load. Adding a budget opens AddBudgetDialogFragment from an in-layout button rather
 * than the floating button. Tapping a row hands the budget id to the activity, which must
 * implement BudgetListCallback.
 */
package com.pellalix.budget.app.ui.fragments.budgets.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.callbacks.BudgetListCallback;
import com.pellalix.budget.app.ui.templates.StandardListFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.BudgetFilter;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class BudgetsListFragment extends StandardListFragment<BudgetListItem, BudgetsListFragment.ViewHolder> {

    /**
     * Loaded once in onCreate and compared in onFillItem so the owner name is blanked on budgets
     * the user owns.
     */
    private ID myUserId;
    /**
     * When true, loads use BudgetFilter.All, and when false they use BudgetFilter.OnlyActual.
     */
    private boolean showHiddenItems = false;
    private static final String KEY_SHOW_HIDDEN_ITEMS = "KEY_SHOW_HIDDEN_ITEMS";

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Budgets list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For options menu
        setHasOptionsMenu(true);

        // Only a recreated fragment has saved state, so a fresh one keeps the false default.
        if(savedInstanceState != null){
            showHiddenItems = BundleUtil.getBoolean(savedInstanceState, KEY_SHOW_HIDDEN_ITEMS, false);
        }

        myUserId = getBusinessService().getMyUserId();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Since isShowFAB returns false, this layout button is the way to start adding a budget,
        // and it reuses onCreateNewItem.
        TextView btn = (TextView) v.findViewById(R.id.newStyleAddButton);
        btn.setText(R.string.MainMenu_Item_NewBudget);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateNewItem();
            }
        });
    }

    @Override
    public boolean isShowFAB() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        BundleUtil.put(outState, KEY_SHOW_HIDDEN_ITEMS, showHiddenItems);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_list_budget, menu);
        menu.findItem(R.id.Fragment_BudgetList_ShowHidden).setChecked(showHiddenItems);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.Fragment_BudgetList_ShowHidden) {
            // Flipping the flag and then invalidating the menu makes onCreateOptionsMenu run again
            // and redraw the check mark from the new value, and reload then queries with the
            // matching filter.
            showHiddenItems = !showHiddenItems;
            getAnalyticsAgent().contextMenuSwitch("Show hidden budgets", showHiddenItems);
            getActivity().supportInvalidateOptionsMenu();
            reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public List<BudgetListItem> onLoadItems(BeanContext context) throws RemoteException {
        return context.getBusinessService().getBudgets(
                showHiddenItems ? BudgetFilter.All : BudgetFilter.OnlyActual);
    }

    @Override
    public void onReloadTrigger() {
        // Only starts a sync: the fresh list arrives when listUpdateListener receives the
        // resulting budget message and reloads.
        getSyncTriggerService().syncBudgetsFromUserRequest();
    }


    /**
     * The listener is registered before syncBudgets so messages from that sync reach it, and
     * onListHide releases it, so the two calls stay paired.
     */
    @Override
    public void onListShow() {
        // Subscribe to budget update events
        getMessagingService().newFilter()
                .withDataType(MsgDataType.Budget)
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .registerListener(listUpdateListener);

        // Refresh budgets
        getSyncTriggerService().syncBudgets();
    }

    @Override
    public void onListHide() {
        getMessagingService().releaseListener(listUpdateListener);
    }

    @Override
    public void onOpenItem(int position, BudgetListItem item) {
        // Open budget
        getAnalyticsAgent().itemClicked("Budgets list", position);
        ((BudgetListCallback)getActivity()).budgetListCallback_ViewBudget(item.getId());
    }

    @Override
    public void onCreateNewItem() {
        getAnalyticsAgent().viewClicked("Add budget");

        AddBudgetDialogFragment d = new AddBudgetDialogFragment();
        d.show(getFragmentManager(), "TAG_DIALOG_ADD_BUDGET");
    }

    @Override
    public View onCreateItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_budget, parent, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        ViewHolder vh = new ViewHolder();

        vh.name = (TextView) itemView.findViewById(R.id.ListItem_Budget_Name);
        vh.ownerName = (TextView) itemView.findViewById(R.id.ListItem_Budget_OwnerName);

        return vh;
    }

    @Override
    public void onFillItem(int position, ViewHolder vh, BudgetListItem i) {
        vh.name.setText(i.getName());
        // Example: a budget whose owner id equals myUserId gets an empty owner line, and a budget
        // owned by someone else shows that owner's name.
        if(myUserId.equals(i.getOwnerId())) {
            vh.ownerName.setText("");
        }else {
            vh.ownerName.setText(i.getOwnerName());
        }

        // Both branches set a color, and the owner line above is set to an empty string instead of
        // being left alone, so a view holder reused for another row keeps none of the previous
        // row's values.
        if(i.isActual()) {
            vh.name.setTextColor(ContextUtils.getColor(getContext(), R.color.Text_Primary));
        } else {
            int color = ContextUtils.getColor(getContext(), R.color.Base_Gray);
            vh.name.setTextColor(color);
        }
    }

    private final MessageListener listUpdateListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage msg) {
            // Any budget message ends the refresh indicator, but only a successful one reloads, so
            // a failed sync leaves the current items in place.
            setRefreshed();
            if (msg.isSuccess()) reload();
        }
    };

    /**
     * Holds the two text views found once per row view in onCreateViewHolder, so onFillItem does
     * no repeated lookups.
     */
    protected class ViewHolder {
        TextView name;
        TextView ownerName;
    }

}
