/*
 * Shows the budget items of one budget as an expandable list and passes the ID of the item the
 * user taps to the host activity through BudgetItemChooserCallback. On creation it works out which
 * budget to show: it looks up the budget of the preselected item ID, and if that gives nothing it
 * falls back to a budget ID kept in local preferences. Items are loaded for that budget and for
 * the transaction type ID given in the arguments. While the list is visible, budget item change
 * messages reload it, and pull-to-refresh starts a sync of the budget's items. On the first load
 * only, the tree is expanded down to the preselected item.
 */
package com.pellalix.budget.app.ui.fragments.choser;

import android.os.Bundle;

import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.preferences.LocalPreferences;
import com.pellalix.budget.app.ui.adapters.budgetitem.BudgetItemsListAdapter;
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.ui.fragments.budgets.items.EditBudgetItemDialogFragment;
import com.pellalix.budget.app.ui.templates.BaseListFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.items.BudgetItemUiUtils;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessobjects.list.BudgetItemInfo;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.common.collections.expandablelist.ExpandableListAdapter;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

import java.util.List;

/**
 * List of budget items to choose from
 *
 *
 */
public class BudgetItemChooserFragment extends BaseListFragment<ListBudgetItem, ExpandableListAdapter<ListBudgetItem, ID>> {

    /**
     * Used both as the argument key for the preselected item and as the key under which that item
     * is saved in instance state.
     */
    public final static String KEY_BUDGET_ITEM_ID = "KEY_BUDGET_ITEM_ID";
    /**
     * Only written to and read from saved instance state, never from the arguments.
     */
    private static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
    /**
     * Read from the arguments each time items are loaded and each time a new item is created, so
     * the caller must supply it.
     */
    public static final String KEY_TRANSACTION_TYPE_ID = "KEY_TRANSACTION_TYPE_ID";

    /**
     * Null means no budget could be resolved; in that case the list loads empty and a refresh ends
     * at once without syncing.
     */
    private ID selectedBudgetId;
    private ID selectedBudgetItemId;

    /**
     * Stays true until the first item set has been expanded to the preselected item, so that
     * expansion happens once; a recreated fragment starts with it false and does not expand again.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);

        // A fresh start takes the preselected item from the arguments; the budget ID is still null
        // here and is resolved below.
        if (savedInstanceState == null) {
            selectedBudgetItemId = BundleUtil.getId(getArguments(), KEY_BUDGET_ITEM_ID);

            isFirstLoad = true;
        } else {
            selectedBudgetId = BundleUtil.getId(savedInstanceState, KEY_BUDGET_ID);
            selectedBudgetItemId = BundleUtil.getId(savedInstanceState, KEY_BUDGET_ITEM_ID);

            isFirstLoad = false;
        }

        // Runs in both branches, so on a restore an item that is found replaces the restored
        // budget ID with that item's budget.
        this.loadBudgetIdFromSelectedItem();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Budget items selector");
    }

    /**
     * Loads budget key from the selected item (if it is set) or from the preferences
     */
    private void loadBudgetIdFromSelectedItem() {
        // A missing or failed item lookup leaves selectedBudgetId as it was; the exception goes to
        // handleException and the preference fallback below still runs.
        if (this.selectedBudgetItemId != null) {
            try {
                BudgetItemInfo budgetItem = this.getBusinessService().getBudgetItem(selectedBudgetItemId);
                if (budgetItem != null) {
                    this.selectedBudgetId = budgetItem.getBudgetId();
                }
            } catch (Exception e) {
                this.handleException(e);
            }
        }

        if (this.selectedBudgetId == null) {
            // The default is null, so with no stored preference the budget stays unresolved and
            // the list stays empty.
            this.selectedBudgetId = LocalPreferences.getID(getContext(),
                    "TRANSACTION_KIND_SELECTOR_BUDGET_ID", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        BundleUtil.put(outState, KEY_BUDGET_ID, this.selectedBudgetId);
        BundleUtil.put(outState, KEY_BUDGET_ITEM_ID, this.selectedBudgetItemId);
    }

    @Override
    protected ExpandableListAdapter<ListBudgetItem, ID> onCreateAdapter() {
        BudgetItemsListAdapter adapter = new BudgetItemsListAdapter(this.getBusinessService().getAmountFormatter());
        // Passes the preselected item ID to the adapter before any items are set.
        adapter.setSelectedBudgetItemId(this.selectedBudgetItemId);
        adapter.setAnalyticsAgent(this.getAnalyticsAgent());
        return adapter;
    }

    @Override
    protected void onSetAdapterItems(ExpandableListAdapter<ListBudgetItem, ID> adapter, List<ListBudgetItem> items) {
        // The cast needs the loaded list to be an ExpandableList; the empty case in onLoadItems
        // creates one.
        adapter.setItemsList((ExpandableList<ListBudgetItem, ID>) items);

        // Expanding here instead of in onCreate means it runs once the items exist; clearing the
        // flag stops later reloads from expanding the tree again.
        if (this.isFirstLoad && this.selectedBudgetItemId != null) {
            adapter.expandRecursiveToItem(selectedBudgetItemId);
            this.isFirstLoad = false;
        }
    }

    @Override
    protected ListBudgetItem getItemFromAdapter(ExpandableListAdapter<ListBudgetItem, ID> adapter, int position) {
        return adapter.getItemAt(position);
    }

    @Override
    public List<ListBudgetItem> onLoadItems(BeanContext beanContext) throws RemoteException {
        if (this.selectedBudgetId == null) {
            // creating empty list if budget id is not set yet
            return new ExpandableList<>();
        }

        // The same transaction type is used later when creating a new item, so the new item
        // matches the filtered list.
        int transactionTypeId = BundleUtil.getInteger(this.getArguments(), KEY_TRANSACTION_TYPE_ID);

        return beanContext.getBusinessService().getBudgetItemsForChooser(this.selectedBudgetId, transactionTypeId, false);
    }

    @Override
    public void onReloadTrigger() {
        this.getAnalyticsAgent().swipeToRefresh();

        // With a budget, the refresh indicator is cleared later by the listener when a ListUpdated
        // message arrives; without one, nothing would send it, so it is cleared here.
        if (this.selectedBudgetId != null) {
            this.getSyncTriggerService().syncBudgetItemsFromUserRequest(selectedBudgetId);

        } else {
            setRefreshed();
        }
    }

    @Override
    public void onOpenItem(int position, ListBudgetItem item) {
        this.getAnalyticsAgent().itemClicked("Budget item", position);

        // The click is still counted in analytics before items without a key are ignored.
        if (item == null || item.getKey() == null) {
            return;
        }
        ID itemId = item.getKey();

        // The host activity must implement BudgetItemChooserCallback, otherwise this cast throws
        // ClassCastException.
        BudgetItemChooserCallback callback = (BudgetItemChooserCallback) getActivity();
        callback.callBackBudgetItemChosen(itemId);
    }

    @Override
    public void onCreateNewItem() {
        this.getAnalyticsAgent().viewClicked("Create budget item");

        int transactionType = BundleUtil.getInteger(this.getArguments(), KEY_TRANSACTION_TYPE_ID);

        // The dialog receives the current budget, which may be null, and the transaction type
        // under the string keys "KEY_BUDGET_ID" and "KEY_TYPE_ID".
        BundleBuilder.create()
                .put("KEY_BUDGET_ID", selectedBudgetId)
                .put("KEY_TYPE_ID", Integer.valueOf(transactionType))
                .setToFragment(new EditBudgetItemDialogFragment())
                .show(this.getFragmentManager(), null);
    }

    @Override
    public boolean isShowFAB() {
        return false;
    }

    @Override
    public void onListShow() {
        // Starts a background sync of the shown budget and then listens for budget item changes;
        // onListHide releases the same listener, so the two calls must stay paired.
        this.selectedBudgetChanged();

        this.getMessagingService()
                .newFilter()
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.BudgetItem)
                .registerListener(updateListener);
    }

    private void selectedBudgetChanged() {
        if (this.selectedBudgetId != null) {
            this.getSyncTriggerService().syncBudgetItems(selectedBudgetId);
        }
    }

    @Override
    public void onListHide() {
        this.getMessagingService().releaseListener(updateListener);
    }

    /**
     * Every budget item change reloads the list; a ListUpdated message also ends the
     * pull-to-refresh started in onReloadTrigger, and a newly created item is scrolled into view.
     */
    private final MessageListener updateListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage message) {
            BudgetItemChooserFragment.this.reload();

            if (message.isMatch(MsgAction.ListUpdated)) {
                BudgetItemChooserFragment.this.setRefreshed();
            }

            BudgetItemUiUtils.scrollToNewItem(message, BudgetItemChooserFragment.this.getAdapter(), BudgetItemChooserFragment.this.getListView());
        }
    };

    @Override
    protected boolean isWithCache() {
        return true;
    }
}
