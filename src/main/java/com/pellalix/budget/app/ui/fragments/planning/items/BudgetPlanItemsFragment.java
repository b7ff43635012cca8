/*
 * Shows one budget plan's items for a single transaction type, with a header table of planned
 * totals per currency above the item list. onCreate reads the plan id and type from the arguments
 * and registers a totals loader under one tag. onViewCreated builds the header and the list
 * adapter. Between onStart and onStop, plan-amount messages schedule reloads, and each load result
 * flows through onDataLoaded into fillHeader and fillAmounts. Editing a planned total saves or
 * deletes it and redraws that row, and returning from the item editor reloads both the totals and
 * the items.
 */
package com.pellalix.budget.app.ui.fragments.planning.items;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.system.components.ui.loader.ILoadManager;
import com.pellalix.budget.app.system.components.ui.loader.ILoadScheduler;
import com.pellalix.budget.app.system.components.ui.loader.ILoadSchedulerCallback;
import com.pellalix.budget.app.system.components.ui.loader.ILoaderCallback;
import com.pellalix.budget.app.system.components.ui.loader.LoadManagerFactory;
import com.pellalix.budget.app.ui.activities.budget.items.BudgetItemsActivity;
import com.pellalix.budget.app.ui.activities.planning.EditBudgetPlanItemActivity;
import com.pellalix.budget.app.ui.activities.settings.CurrencySettingsActivity;
import com.pellalix.budget.app.ui.adapters.planbudgetitem.PlanItemsListAdapter;
import com.pellalix.budget.app.ui.adapters.planbudgetitem.PlanListItem;
import com.pellalix.budget.app.ui.utils.AmountColorUtils;
import com.pellalix.budget.app.ui.widget.numberkeyboard.NumberEditText;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.info.BudgetPlanAmountInfo;
import com.pellalix.budget.businessobjects.info.UserCurrencyInfo;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.businessservices.businessdto.BudgetPlanAmountUpdate;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.util.DecimalUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BudgetPlanItemsFragment extends AppFragment implements AdapterView.OnItemClickListener, ILoaderCallback, ILoadSchedulerCallback {

    /**
     * Argument keys written by newInstance and read in onCreate; the intents built in this class
     * use string literals with these same values.
     */
    public static final String KEY_BUDGET_PLAN_ID = "KEY_BUDGET_PLAN_ID";
    public static final String KEY_TRANSACTION_TYPE_ID = "KEY_TRANSACTION_TYPE_ID";
    /**
     * Bundle key for the adapter's saved state, written in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private static final String KEY_ADAPTER_STATE = "KEY_ADAPTER_STATE";

    /**
     * The fragment must be created here so that onCreate finds both arguments; their values drive
     * the analytics, the header text and every load.
     */
    public static BudgetPlanItemsFragment newInstance(ID budgetPlanId, int transactionTypeId) {
        return BundleBuilder.create()
                .put(KEY_BUDGET_PLAN_ID, budgetPlanId)
                .put(KEY_TRANSACTION_TYPE_ID, transactionTypeId)
                .setToFragment(new BudgetPlanItemsFragment());
    }

    /**
     * Matched in onActivityResult so that closing the item editor refreshes the totals and the
     * items.
     */
    private final static int REQUEST_CODE_OPEN_ITEM = 18124;

    /**
     * Rows are filled by fillHeader, which reads child i for amount i, so row order follows the
     * loader's amount order.
     */
    @BindView(R.id.Fragment_Planning_Header_TotalAmountsTable)
    private ViewGroup totalAmountsTable;
    @BindView(R.id.Fragment_Planning_ListView)
    private ListView listView;

    private ID budgetPlanId;
    private int transactionTypeId;

    private ILoadManager loadManager;
    private ILoadScheduler amountsLoadScheduler;
    /**
     * One tag ties the registered loader, the scheduler and both load callbacks together; each
     * callback ignores other tags.
     */
    private static final String LOAD_PLAN_AMOUNTS = "LOAD_PLAN_AMOUNTS";

    private PlanItemsListAdapter adapter;
    private AmountFormatter amountFormatter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadManager = LoadManagerFactory.create(this);

        // The runnable and the callback are registered before the scheduler is created for the
        // same tag, so the first forceReload in onStart has a loader to run and a place to deliver
        // results.
        loadManager.registerDataRunnable(LOAD_PLAN_AMOUNTS, new PlanningTotalAmountLoader(), true);
        loadManager.setCallback(this);
        amountsLoadScheduler = LoadManagerFactory.createScheduler(this, LOAD_PLAN_AMOUNTS, this);

        setHasOptionsMenu(true);

        // These fields are set only here, from the arguments, and later steps read them rather
        // than the bundle.
        transactionTypeId = BundleUtil.getInteger(getArguments(), KEY_TRANSACTION_TYPE_ID);
        budgetPlanId = BundleUtil.getId(getArguments(), KEY_BUDGET_PLAN_ID);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        // Only type 1 (expenses) and type 2 (incomes) get a named screen; any other type returns
        // null.
        if (transactionTypeId == 1) {
            return factory.createForScreen("Plan items - expenses");
        } else if (transactionTypeId == 2) {
            return factory.createForScreen("Plan items - incomes");
        } else {
            return null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_budget_plan_items, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.Fragment_BudgetPlanItem_Action_OpenManager) {
            editItemsInManager();
            return true;
        } else if (item.getItemId() == R.id.Fragment_BudgetPlanItem_Action_OpenCurrencies) {
            startActivity(new Intent(getActivity(), CurrencySettingsActivity.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Looks the plan up first because the items activity is keyed by the plan's budget id rather
     * than the plan id; a failed lookup goes to handleException and nothing is started.
     */
    private void editItemsInManager() {
        try {
            BudgetPlanInfo plan = getBusinessService().getBudgetPlanById(budgetPlanId);

            Intent intent = new Intent(getContext(), BudgetItemsActivity.class);
            BundleUtil.put(intent, "KEY_BUDGET_ID", plan.getBudgetId());
            BundleUtil.put(intent, "KEY_TRANSACTION_TYPE_ID", transactionTypeId);
            startActivity(intent);
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_planning, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewBinder.bindViews(this, view);

        // The header is inflated with the list as parent but not attached, so it gets list layout
        // params, and it is added later as a non-selectable header.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_planning_header, listView, false);

        TextView wantTo = (TextView) headerView.findViewById(R.id.headerWantTo);
        // Type 2 gets the incomes caption; every other type falls back to the expenses caption.
        if (transactionTypeId == 2) {
            wantTo.setText(R.string.Fragment_BudgetPlan_Categories_ExpectedIncomes);
        } else {
            wantTo.setText(R.string.Fragment_BudgetPlan_Categories_ExpectedExpenses);
        }

        ImageView iconView = (ImageView) headerView.findViewById(R.id.transactionKindIcon);
        iconView.setImageResource(BudgetTransactionType.getIconResource(transactionTypeId));

        TextView nameView = (TextView) headerView.findViewById(R.id.transactionKindName);
        nameView.setText(BudgetTransactionType.getName(transactionTypeId, getContext()));

        // Binds the views that live inside the header layout, which the first bind on the fragment
        // root ran before the header existed.
        ViewBinder.bindViews(this, headerView);

        listView.addHeaderView(headerView, null, false);

        try {
            amountFormatter = getBusinessService().getAmountFormatter();

            // The items are loaded before the saved adapter state is restored, so the state is
            // applied to a populated list before the adapter is attached to the ListView.
            adapter = new PlanItemsListAdapter(
                    budgetPlanId,
                    getBusinessService(), amountFormatter);

            reloadItems();

            if (savedInstanceState != null) {
                Bundle state = savedInstanceState.getBundle(KEY_ADAPTER_STATE);
                adapter.restoreState(state);
            }

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } catch (Exception e) {
            handleException(e);
        }
        ViewBinder.bindListeners(this, view);
    }

    /**
     * Replaces the adapter's list with a fresh query for this plan and type; errors are handled,
     * not rethrown.
     */
    private void reloadItems() {
        try {
            adapter.setItemsList(getBusinessService().getPlanningItems(budgetPlanId, transactionTypeId));
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading is activated before the forced reload so that the first totals request runs
        // right away on each start.
        loadManager.activate();
        amountsLoadScheduler.forceReload();
        loadManager.setOnUI();
        // Three filters on the same listener cover plan amounts, their currencies and item amounts
        // for this plan only; onStop releases them all with one call.
        getMessagingService().newFilter().withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.BudgetPlan_Amount).withId(budgetPlanId)
                .registerListener(amountUpdateListener);
        getMessagingService().newFilter().withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.BudgetPlan_Amount_Currency).withId(budgetPlanId)
                .registerListener(amountUpdateListener);
        getMessagingService().newFilter().withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.BudgetPlan_ItemAmount).withId(budgetPlanId)
                .registerListener(amountUpdateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        loadManager.deactivate();
        getMessagingService().releaseListener(amountUpdateListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Items are fetched again on every resume, in addition to the fetches in onViewCreated
            // and onActivityResult.
            adapter.setItemsList(getBusinessService().getPlanningItems(budgetPlanId, transactionTypeId));
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is null if the view was never created or adapter setup threw, and then no
        // state is saved.
        if (adapter != null) {
            outState.putBundle(KEY_ADAPTER_STATE, adapter.saveState());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The header was added with null data, so a tap on it yields no PlanListItem and is
        // ignored by the instanceof check.
        Object object = parent.getItemAtPosition(position);
        if (object instanceof PlanListItem) {
            PlanListItem catItem = (PlanListItem) object;
            // Expandable rows only toggle in place and redraw; leaf rows open the editor for this
            // plan and the item's key id.
            if (catItem.isExpandable()) {
                catItem.toggleExpand();
                adapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(getActivity(), EditBudgetPlanItemActivity.class);
                BundleUtil.put(intent, "KEY_BUDGET_PLAN_ID", budgetPlanId);
                BundleUtil.put(intent, "KEY_BUDGET_ITEM_ID", catItem.getKey().id);
                startActivityForResult(intent, REQUEST_CODE_OPEN_ITEM);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OPEN_ITEM) {
            // Both reloads run whatever the result code is, so a cancelled edit also refreshes.
            amountsLoadScheduler.forceReload();
            reloadItems();
        }
    }

    @Override
    public void onLoadRequest(String tag) {
        if (LOAD_PLAN_AMOUNTS.equals(tag)) {
            // The request is built from the current fields when the scheduler asks, not captured
            // at registration.
            PlanningTotalAmountLoader.Request request = new PlanningTotalAmountLoader.Request();
            request.budgetPlanId = budgetPlanId;
            request.transactionTypeId = transactionTypeId;
            loadManager.reloadData(LOAD_PLAN_AMOUNTS, request);
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data, boolean immediate) {
        if (LOAD_PLAN_AMOUNTS.equals(tag)) {
            // Assumes the loader registered under this tag always delivers a Result.
            PlanningTotalAmountLoader.Result result = (PlanningTotalAmountLoader.Result) data;
            fillHeader(result.amounts);
        }
    }

    private void fillHeader(List<BudgetPlanAmountInfo> amounts) {
        // The loop below reads child i for each amount, so the table must hold at least
        // amounts.size() rows after this call.
        ViewGroupUtils.expandCapacity(totalAmountsTable, amounts.size(),
                R.layout.fragment_planning_header_amount, false);

        try {
            List<UserCurrencyInfo> userCurrencies = getBusinessService().getUserCurrencies();

            for (int i = 0; i < amounts.size(); i++) {
                BudgetPlanAmountInfo amount = amounts.get(i);
                View v = totalAmountsTable.getChildAt(i);

                // The first amount is always treated as main; any later one counts as main if its
                // currency is among the user's currencies. Example: amounts EUR, USD, JPY with
                // user currency USD marks rows 0 and 1 as main and row 2 as not.
                boolean isMainCurrency = i == 0;
                if (!isMainCurrency) {
                    for (UserCurrencyInfo userCurrency : userCurrencies) {
                        if (userCurrency.getCurrencyId() == amount.getCurrencyId()) {
                            isMainCurrency = true;
                        }
                    }
                }

                fillAmounts(v, amount.getCurrencyId(), amount.getAmount(), amount.getSumItemsAmount(), isMainCurrency);
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Renders one currency row and rebinds its input listener, so each call swaps in a listener
     * that captures this call's currency, sum and main flag.
     */
    private void fillAmounts(final View v, final int currencyId, final BigDecimal amount, final BigDecimal sumItemsAmount, final boolean isMainCurrency) {
        try {
            NumberEditText editText = findView(v, R.id.Fragment_Planning_TotalAmount_PlannedValue);
            // The value field is not overwritten while the user is typing in it, but the sum and
            // balance still update.
            if (!editText.isInputActive()) {
                editText.setCurrencyCode(
                        amountFormatter.getCurrencyCode(currencyId));
                editText.setDecimalDigits(amountFormatter.getMaxDecimalDigits(currencyId));
                editText.setValue(amount);
            }
            TextView sum = findView(v, R.id.Fragment_Planning_TotalAmount_PlannedItems);
            sum.setText(amountFormatter.formatAmount(currencyId, sumItemsAmount, FormatSpec.PLANNING));

            TextView balance = findView(v, R.id.Fragment_Planning_TotalAmount_Balance);
            BigDecimal balanceValue = null;
            // A balance is computed only when both values exist and the planned amount is
            // non-zero; otherwise null is passed on for formatting and coloring.
            if (amount != null && sumItemsAmount != null && !DecimalUtils.isZero(amount)) {
                // Example: planned 100 and items 120 gives 20 for a more-preferred type, and 100 -
                // 120 = -20 otherwise.
                if (BudgetTransactionType.isMorePreferred(transactionTypeId)) {
                    balanceValue = sumItemsAmount.subtract(amount);
                } else {
                    balanceValue = amount.subtract(sumItemsAmount);
                }
            }
            balance.setText(amountFormatter.formatAmount(currencyId, balanceValue, PLANNING_BALANCE_EXPECTED_ITEMS));
            balance.setTextColor(AmountColorUtils.getAmountColor(getActivity(), balanceValue));

            // An edit takes effect at once and does not wait for the scheduled reload.
            editText.setInputListener(new NumberEditText.InputListener() {
                @Override
                public boolean onInputValueChanged(BigDecimal value) {
                    try {
                        BudgetPlanAmountUpdate planAmount = new BudgetPlanAmountUpdate();
                        planAmount.budgetPlanId = budgetPlanId;
                        planAmount.transactionTypeId = transactionTypeId;
                        planAmount.currencyId = currencyId;
                        planAmount.amount = value;
                        planAmount.reserveAmount = BigDecimal.ZERO;

                        // Main-currency rows are always saved, even when empty or zero. Other rows
                        // with an empty or zero value have their stored amount removed instead.
                        if (isMainCurrency || !DecimalUtils.isNullOrZero(value)) {
                            getBusinessService().saveBudgetPlanAmount(planAmount);
                        } else {
                            // Reset to 0
                            getBusinessService().deleteBudgetPlanAmount(planAmount);
                        }

                        // Redraws the row with the typed value and the previous items sum, so the
                        // balance reflects the edit before any reload arrives.
                        fillAmounts(v, currencyId, value, sumItemsAmount, isMainCurrency);
                    } catch (Exception e) {
                        handleException(e);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public void onDataFailed(String tag, Exception e) {
        handleException(e);
    }

    /**
     * Only successful messages schedule a reload, and postReload is used rather than forceReload,
     * so it goes through the scheduler.
     */
    private final MessageListener amountUpdateListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage message) {
            if (message.isSuccess()) {
                amountsLoadScheduler.postReload();
            }
        }
    };

    /**
     * Format spec used only for the balance text in fillAmounts.
     */
    public static final FormatSpec PLANNING_BALANCE_EXPECTED_ITEMS = FormatSpec.forFlags(4, 2);

    /**
     * Returns the currency ids of this plan's stored amounts for the given type, in the service's
     * order; the parameter shadows the field of the same name.
     */
    private List<Integer> getCurrenciesAdded(int transactionTypeId) throws RemoteException {
        List<BudgetPlanAmountInfo> list = getBusinessService().getBudgetPlanAmounts(budgetPlanId, transactionTypeId);
        List<Integer> out = new ArrayList<>(list.size());
        for (BudgetPlanAmountInfo info : list) {
            out.add(info.getCurrencyId());
        }
        return out;

    }
}
