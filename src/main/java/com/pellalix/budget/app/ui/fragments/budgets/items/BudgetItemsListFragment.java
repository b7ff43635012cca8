/*
 * Lists one budget's items of one transaction type, taking the budget id and the type from its
 * arguments. Loading, permissions, item taps, rearranging and the optional header are handed to a
 * Controller obtained in onCreate. fillView asks the controller for the items and gives them to
 * the adapter. It runs when the view is built, when a BudgetItem change message arrives from the
 * messaging service, and when the controller calls it. Swipe-to-refresh only starts a sync, and
 * updateListener clears the spinner when a change message comes in; the controller is told
 * onCreated and onDestroyed so it can hook into the hosting screen for that span.
 */
package com.pellalix.budget.app.ui.fragments.budgets.items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.adapters.budgetitem.BudgetItemsListAdapter;
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.items.BudgetItemUiUtils;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.id.ID;

public class BudgetItemsListFragment extends AppFragment implements AdapterView.OnItemClickListener,
        BudgetItemsListAdapter.OnRearrangeListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";

    public static final String KEY_TRANSACTION_TYPE = "KEY_TRANSACTION_TYPE";

    private static final String KEY_LIST_STATE = "KEY_LIST_STATE";

    private View newItemBtn;

    private ListView listView;

    private BudgetItemsListAdapter adapter;

    private TextView emptyListLabel;

    private int transactionTypeId;

    private Controller controller;

    private ID budgetId;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Registered in onViewCreated and released in onDestroyView, so it only touches views that
     * exist; on each message it reloads, clears the refresh spinner and lets BudgetItemUiUtils
     * scroll to a newly added item.
     */
    private final MessageListener updateListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage msg) {
            fillView();
            swipeRefreshLayout.setRefreshing(false);
            BudgetItemUiUtils.scrollToNewItem(msg, adapter, listView);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type id is used later by createAnalyticsAgent and by both edit dialogs.
        transactionTypeId = BundleUtil.getInteger(getArguments(), KEY_TRANSACTION_TYPE);
        this.controller = (Controller) obtainController();
        budgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
        // With the base controller this registers with the parent fragment, whose immediate
        // callback reaches fillView and returns early because no view exists yet.
        controller.onCreated();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        // Types 1 and 2 get their own screen names; any other type gets no agent from here.
        if (transactionTypeId == 1) {
            return factory.createForScreen("Items list - expenses");
        }
        if (transactionTypeId == 2) {
            return factory.createForScreen("Items list - incomes");
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_budget_items_list, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.Fragment_BudgetItems_ListView);
        emptyListLabel = (TextView) view.findViewById(R.id.Fragment_BudgetItems_EmptyHint);
        newItemBtn = view.findViewById(R.id.Fragment_BudgetItems_NewItemBtn);
        swipeRefreshLayout = findView(view, R.id.Fragment_BudgetItems_SwipeToRefresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // A controller may add a non-selectable header, which onItemClick accounts for by
        // subtracting the header count.
        View headerView = controller.inflateHeader(getActivity().getLayoutInflater(), listView);
        if (headerView != null) {
            listView.addHeaderView(headerView, null, false);
        }
        // A non-selectable footer leaves space at the bottom of the list.
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_list_footer_fab_space_bottom, listView, false);
        listView.addFooterView(footerView, null, false);
        listView.setFooterDividersEnabled(false);
        adapter = new BudgetItemsListAdapter(getBusinessService().getAmountFormatter());
        // Rearrange controls are offered only to users who may edit the budget, and then only if
        // the controller enables them.
        if (controller.isCanEditBudget(budgetId)) {
            adapter.setIsDisplayRearrange(controller.isRearrangeEnabled(), this);
        }
        // The button needs both edit permission and the controller's consent; otherwise it is
        // hidden and never gets a click listener.
        if (!controller.isCanEditBudget(budgetId) || !controller.allowShowCreateNewItemBtn()) {
            newItemBtn.setVisibility(View.GONE);
        } else {
            newItemBtn.setOnClickListener(this);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The list is filled before the saved adapter state is restored.
        fillView();
        getMessagingService()
                .newFilter()
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.BudgetItem)
                .registerListener(updateListener);
        // getSavedViewState holds what onSaveViewInstanceState stored under KEY_LIST_STATE.
        if (getSavedViewState() != null) {
            adapter.restoreState(getSavedViewState().getBundle(KEY_LIST_STATE));
        }
        adapter.setAnalyticsAgent(getAnalyticsAgent());
    }

    @Override
    public void onRefresh() {
        getAnalyticsAgent().swipeToRefresh();
        // Only starts a sync; the spinner is cleared by updateListener.
        getSyncTriggerService().syncBudgetItemsFromUserRequest(budgetId);
    }

    public void fillView() {
        // Returns early when called before onViewCreated or after the view is gone, such as from a
        // controller callback during onCreate.
        if (getView() == null) {
            return;
        }
        try {
            ExpandableList<ListBudgetItem, ID> items = controller.getBudgetItems(budgetId);
            // Rearrange positions are computed before the adapter receives the list.
            items.calculateRearrangePositions();
            adapter.setItemsList(items);

            // Zero items shows the empty hint; a loading error is handled and leaves the adapter's
            // previous list in place.
            if (adapter.getCount() == 0) {
                emptyListLabel.setVisibility(View.VISIBLE);
                emptyListLabel.setText(R.string.Fragment_CategoriesList_NoCategories);
            } else {
                emptyListLabel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    protected void onSaveViewInstanceState(Bundle outState) {
        super.onSaveViewInstanceState(outState);
        outState.putBundle(KEY_LIST_STATE, adapter.saveState());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated.
        getMessagingService().releaseListener(updateListener);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Only the new-item button carries this id; clicks from any other view are logged as
        // lacking edit permission and open nothing.
        if (id == R.id.Fragment_BudgetItems_NewItemBtn) {
            getAnalyticsAgent().viewClicked("New budget item", "Edit");
            // New items always limit parent choices to actual items, unlike startEditItem, which
            // follows the controller's setting.
            BundleBuilder.create()
                    .put(KEY_BUDGET_ID, budgetId)
                    .put("KEY_TYPE_ID", transactionTypeId)
                    .put("KEY_SHOW_ONLY_ACTUAL_PARENTS", true)
                    .setToFragment(new EditBudgetItemDialogFragment())
                    .show(getFragmentManager(), null);
        } else {
            getAnalyticsAgent().viewClicked("New budget item", "No edit permission");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getAnalyticsAgent().itemClicked("Budget items", position);
        // ListView positions count header rows, so with one header, tapping position 3 opens
        // adapter item 2; a null item is ignored.
        int pos = position - listView.getHeaderViewsCount();
        ListBudgetItem item = adapter.getItemAt(pos);
        if (item != null) {
            controller.onItemChosen(item.getKey());
        }
    }

    /**
     * Does nothing without edit permission; otherwise opens the edit dialog for the item, using
     * the controller's current show-only-actual setting.
     */
    public void startEditItem(ID itemId) {
        if (controller.isCanEditBudget(budgetId)) {
            BundleBuilder.create()
                    .put("KEY_BUDGET_ITEM_ID", itemId)
                    .put(KEY_BUDGET_ID, budgetId)
                    .put("KEY_TYPE_ID", transactionTypeId)
                    .put("KEY_SHOW_ONLY_ACTUAL_PARENTS", controller.isShowOnlyActual())
                    .setToFragment(new EditBudgetItemDialogFragment())
                    .show(getFragmentManager(), null);
        }
    }

    @Override
    public void onRearrangeDown(ID id) {
        // Rearrange callbacks from the adapter go straight to the controller.
        controller.rearrangeBudgetItemDown(id);
    }

    @Override
    public void onRearrangeUp(ID id) {
        controller.rearrangeBudgetItemUp(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the controller undo what it set up in onCreated.
        controller.onDestroyed();
    }

    /**
     * Strategy supplied for each list; the default is BudgetItemsListFragmentControllerBaseImpl,
     * and subclasses of BudgetItemsAllBaseFragment can substitute another through
     * getControllerClass.
     */
    public interface Controller extends ComponentController<BudgetItemsListFragment> {

        boolean isCanEditBudget(ID id);

        /**
         * May throw RemoteException, which fillView handles.
         */
        ExpandableList<ListBudgetItem, ID> getBudgetItems(ID budgetId) throws RemoteException;

        boolean isShowOnlyActual();

        void onItemChosen(ID itemId);

        View inflateHeader(LayoutInflater layoutInflater, ViewGroup container);

        boolean isRearrangeEnabled();

        void rearrangeBudgetItemUp(ID id);

        void rearrangeBudgetItemDown(ID id);

        boolean allowShowCreateNewItemBtn();

        void onCreated();

        void onDestroyed();

    }
}
