/*
 * Shows one budget plan: a header with its name, status, dates and day counts, plus two currency
 * tables of planned and actual amounts for expenses and incomes. The plan id comes from the
 * fragment arguments. onCreate sets up a load manager with an amounts loader and two schedulers,
 * keyed by FILL_HEADER and LOAD_PLAN_AMOUNTS. onLoadRequest sends the header key to fillHeader and
 * the amounts key to the load manager, whose results come back through onDataLoaded. Message
 * listeners registered in onCreateView post reloads to those schedulers when matching plan, amount
 * or currency messages succeed, and they stop the pull-to-refresh spinner when a sync finishes.
 */
package com.pellalix.budget.app.ui.fragments.planning.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.system.components.ui.loader.ILoadManager;
import com.pellalix.budget.app.system.components.ui.loader.ILoadScheduler;
import com.pellalix.budget.app.system.components.ui.loader.ILoadSchedulerCallback;
import com.pellalix.budget.app.system.components.ui.loader.ILoaderCallback;
import com.pellalix.budget.app.system.components.ui.loader.LoadManagerFactory;
import com.pellalix.budget.app.ui.fragments.planning.DeletePlanDialogFragment;
import com.pellalix.budget.app.ui.fragments.planning.view.auto.AutoPlanningDialogFragment;
import com.pellalix.budget.app.ui.fragments.planning.view.auto.ChoosePlanForCopyDialogFragment;
import com.pellalix.budget.app.ui.utils.datetime.DateChooserListener;
import com.pellalix.budget.app.ui.utils.datetime.DateTimeChoosers;
import com.pellalix.budget.app.ui.utils.popup.PopupSelector;
import com.pellalix.budget.app.ui.widget.currencytable.CommonPlanningAmount;
import com.pellalix.budget.app.ui.widget.currencytable.CurrencyTableView;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.app.utils.time.DateUtil;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.OnClick;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.businessobjects.info.BudgetPlanAmountInfo;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.businessobjects.values.BudgetPlanStatus;
import com.pellalix.budget.businessservices.businessdto.BudgetPlanDatesUpdate;
import com.pellalix.budget.common.convert.impl.Converter_BudgetPlanAmountInfo_TableAmount;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.id.ID;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.joda.time.LocalDate;

/**
 * Acts as its own click, refresh, loader and scheduler callback, so every click id and load type
 * is dispatched by comparing ids or keys inside the shared handler methods below.
 */
public class ViewBudgetPlanFragment extends AppFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ILoaderCallback, ILoadSchedulerCallback {

    /**
     * Argument key for the plan id, read in onCreate and also passed to the auto-planning, copy
     * and reset dialogs.
     */
    private static final String KEY_BUDGET_PLAN_ID = "KEY_BUDGET_PLAN_ID";

    /**
     * Scheduler and load-type keys. onLoadRequest compares against them, and LOAD_PLAN_AMOUNTS is
     * also the key the amounts runnable is registered under, so renaming one changes both paths.
     */
    private static final String FILL_HEADER = "FILL_HEADER";
    private static final String LOAD_PLAN_AMOUNTS = "LOAD_PLAN_AMOUNTS";

    /**
     * Filled by ViewBinder.bindViews in onCreateView, not by findViewById. It is hidden when the
     * edit permission check fails.
     */
    @BindView(R.id.Fragment_ViewBudgetPlan_Btn_Expenses_More)
    private View btnExpensesMore;

    @BindView(R.id.Fragment_ViewBudgetPlan_Btn_Incomes_More)
    private View btnIncomesMore;

    private TextView txtPlanName;
    private TextView txtPlanStatus;
    private View txtPlanStatusCircle;
    private TextView txtPlanDays;
    private TextView txtPlanStartDate;
    private TextView txtPlanEndDate;

    /**
     * Read from the arguments in onCreate. Every business query, sync call, dialog and message
     * filter in this class uses it.
     */
    private ID budgetPlanId;

    private CurrencyTableView tableIncomes;
    private CurrencyTableView tableExpenses;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Owns the background loading of plan amounts. It is activated in onStart and deactivated in
     * onStop.
     */
    private ILoadManager loadManager;

    /**
     * The header scheduler never runs a background runnable. It only calls back onLoadRequest with
     * FILL_HEADER, which fills the header on the calling side.
     */
    private ILoadScheduler headerLoadScheduler;
    private ILoadScheduler amountsLoadScheduler;

    /**
     * Factory that stores the plan id in the arguments so it can be read again after the fragment
     * is recreated.
     */
    public static final ViewBudgetPlanFragment newInstance(ID budgetPlanId) {
        ViewBudgetPlanFragment fragment = new ViewBudgetPlanFragment();
        Bundle args = BundleBuilder.create().
                put(KEY_BUDGET_PLAN_ID, budgetPlanId).
                getBundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the delete item never appears.
        setHasOptionsMenu(true);
        budgetPlanId = BundleUtil.getId(getArguments(), KEY_BUDGET_PLAN_ID);

        loadManager = LoadManagerFactory.create(this);
        loadManager.registerDataRunnable(LOAD_PLAN_AMOUNTS, new BudgetPlanAmountsLoader(), true);
        // Routes loader results to onDataLoaded and loader failures to onDataFailed.
        loadManager.setCallback(this);

        // Each scheduler calls onLoadRequest with its own key when a reload is forced or posted.
        headerLoadScheduler = LoadManagerFactory.createScheduler(this, FILL_HEADER, this);

        amountsLoadScheduler = LoadManagerFactory.createScheduler(this, LOAD_PLAN_AMOUNTS, this);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("View budget plan");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_view_budget_plan, menu);

        try {
            MenuItem menuItemDelete = menu.findItem(R.id.Fragment_ViewBudgetPlan_Delete);
            // The delete item is shown only to the owner of the plan's budget. Any exception here,
            // including a plan that is not found, goes to handleException and leaves the item as
            // it was inflated.
            BudgetPlanInfo planInfo = getBusinessService().getBudgetPlanById(budgetPlanId);
            if (getBusinessService().isIAmOwnerOfBudget(planInfo.getBudgetId())) {
                menuItemDelete.setVisible(true);
            } else {
                menuItemDelete.setVisible(false);
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.Fragment_ViewBudgetPlan_Delete) {
            getAnalyticsAgent().contextMenuClick("Delete");

            // The delete dialog receives the id under "KEY_PLAN_ID", not KEY_BUDGET_PLAN_ID like
            // the other dialogs.
            BundleBuilder.create().
                    put("KEY_PLAN_ID", budgetPlanId).
                    setToFragment(new DeletePlanDialogFragment()).
                    show(getFragmentManager(), null);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Starts a full sync. The spinner is turned off by the plan or amount listener once a
        // finished message arrives.
        getSyncTriggerService().syncFullPlanDataFromUserRequest(budgetPlanId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_view_budget_plan, container, false);

        swipeRefreshLayout = v.findViewById(R.id.Fragment_ViewBudgetPlan_SwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        txtPlanName = v.findViewById(R.id.Fragment_ViewBudgetPlan_Name);
        txtPlanStatus = v.findViewById(R.id.Fragment_ViewBudgetPlan_Status);
        txtPlanStatusCircle = v.findViewById(net.dalronix.budget.R.id.ListItem_BudgetPlan_StatusCircle);
        txtPlanDays = v.findViewById(R.id.Fragment_ViewBudgetPlan_Days);
        txtPlanStartDate = v.findViewById(R.id.Fragment_ViewBudgetPlan_StartDate);
        txtPlanEndDate = v.findViewById(R.id.Fragment_ViewBudgetPlan_EndDate);
        tableExpenses = v.findViewById(R.id.Fragment_ViewBudgetPlan_TableExpenses);
        // Labels the actual column of each table, "spent" for expenses and "received" for incomes.
        tableExpenses.setActualText(getString(R.string.Fragment_BudgetPlan_Spent));

        tableIncomes = v.findViewById(R.id.Fragment_ViewBudgetPlan_TableIncomes);
        tableIncomes.setActualText(getString(R.string.Fragment_BudgetPlan_Received));

        View btnManageItemsExpenses = v.findViewById(R.id.Fragment_ViewBudgetPlan_Btn_ManageItems_Expenses);
        btnManageItemsExpenses.setOnClickListener(this);
        View btnManageItemsIncomes = v.findViewById(R.id.Fragment_ViewBudgetPlan_Btn_ManageItems_Incomes);
        btnManageItemsIncomes.setOnClickListener(this);

        // Must run before the permission block below, which uses the @BindView fields
        // btnExpensesMore and btnIncomesMore. It also wires the @OnClick methods.
        ViewBinder.bindViews(this, v);
        ViewBinder.bindListeners(this, v);

        try {
            // Without the permission, the date fields are made non-clickable and the reset menus
            // are hidden. If the check throws, neither branch runs, so no date listeners are set.
            boolean isEditAllowed = getBusinessService().isBudgetPlanPermissionEnabledForMe(budgetPlanId, 2);
            if (isEditAllowed) {
                txtPlanStartDate.setOnClickListener(this);
                txtPlanEndDate.setOnClickListener(this);
            } else {
                txtPlanStartDate.setClickable(false);
                txtPlanEndDate.setClickable(false);
                btnExpensesMore.setVisibility(View.GONE);
                btnIncomesMore.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            handleException(e);
        }

        // Plan messages refresh only the header. Both amount and item-amount messages for this
        // plan share amountUpdateListener and refresh only the tables.
        getMessagingService().newFilter().
                withAction(MsgAction.ENTITY_AND_LIST_CHANGES).
                withDataType(MsgDataType.BudgetPlan).
                withId(budgetPlanId).
                registerListener(planUpdateListener);

        getMessagingService().newFilter().
                withAction(MsgAction.ENTITY_AND_LIST_CHANGES).
                withDataType(MsgDataType.BudgetPlan_Amount).
                withId(budgetPlanId).
                registerListener(amountUpdateListener);

        getMessagingService().newFilter().
                withAction(MsgAction.ENTITY_AND_LIST_CHANGES).
                withDataType(MsgDataType.BudgetPlan_ItemAmount).
                withId(budgetPlanId).
                registerListener(amountUpdateListener);

        // Not filtered by id, so a change to any user currency reloads this plan's amounts.
        getMessagingService().newFilter().
                withAction(MsgAction.ENTITY_AND_LIST_CHANGES).
                withDataType(MsgDataType.UserCurrency).
                registerListener(userCurrencyListener);



        // Asks for the plan amounts to be synced each time the view is created. Results arrive
        // through the amount messages registered above.
        getSyncTriggerService().syncPlanAmounts(budgetPlanId);

        return v;
    }

    /**
     * Collects every value into locals first and writes the views only at the end. On an exception
     * or a missing plan, the header is therefore reset to empty text, a hidden circle and the
     * ENDED color, rather than left half filled. For example, an active plan with 30 days and 12
     * left gets the DaysCount plural for 30, then ", ", then the DaysLeft plural for 12. A plan in
     * any other status shows only the count.
     */
    private void fillHeader() {
        String days = "";
        int statusColor = BudgetPlanStatus.ENDED.getColor(getActivity());
        int statusCircleVisibility = View.GONE;
        String startDate = "";
        String endDate = "";
        String planStatusName = "";
        String planName = "";

        try {

            BudgetPlanInfo planInfo = getBusinessService().getBudgetPlanById(budgetPlanId);

            if (planInfo == null) {
                // plan no longer exists: close the screen, views are still reset below
                getActivity().finish();
            } else {

                planName = planInfo.getName();

                // The status circle is visible only for ACTIVE plans, and stays GONE for all
                // others.
                if (planInfo.getStatus() == BudgetPlanStatus.ACTIVE) {
                    statusCircleVisibility = View.VISIBLE;
                }

                startDate = DateUtil.formatDate(getActivity(), planInfo.getStartDate());
                endDate = DateUtil.formatDate(getActivity(), planInfo.getEndDate());

                BudgetPlanStatus status = planInfo.getStatus();

                planStatusName = status.getName(getActivity());
                statusColor = status.getColor(getActivity());

                days = getResources().getQuantityString(R.plurals.Fragment_Planning_Item_DaysCount, planInfo.getDays(), planInfo.getDays());
                if (status == BudgetPlanStatus.ACTIVE) {
                    days += ", " + getResources().getQuantityString(R.plurals.Fragment_Planning_Item_DaysLeft, planInfo.getDaysLeft(), planInfo.getDaysLeft());
                }
            }

        } catch (Exception e) {
            handleException(e);
        }

        txtPlanName.setText(planName);
        txtPlanStatusCircle.setVisibility(statusCircleVisibility);
        txtPlanStartDate.setText(startDate);
        txtPlanEndDate.setText(endDate);
        txtPlanStatus.setText(planStatusName);
        txtPlanStatus.setTextColor(statusColor);
        txtPlanDays.setText(days);
    }

    @Override
    public void onStart() {
        // The header is filled right away. Then the manager is activated and both schedulers are
        // forced, so the header and amounts reload each time the fragment becomes visible.
        super.onStart();
        fillHeader();
        loadManager.activate();
        headerLoadScheduler.forceReload();
        amountsLoadScheduler.forceReload();
        loadManager.setOnUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with activate in onStart, so loading is active only while the fragment is
        // started.
        loadManager.deactivate();
    }

    @Override
    public void onLoadRequest(String type) {
        // Amounts go through the load manager with a request holding the plan id. Their result
        // returns in onDataLoaded.
        if (LOAD_PLAN_AMOUNTS.equals(type)) {
            BudgetPlanAmountsRequest request = new BudgetPlanAmountsRequest();
            request.budgetPlanId = budgetPlanId;
            loadManager.reloadData(type, request);
        }
        if (FILL_HEADER.equals(type)) {
            fillHeader();
        }
    }

    @Override
    public void onDataLoaded(String type, Object result, boolean requestedViaScheduler) {
        // Only amount results are expected here, because the header never goes through the load
        // manager. The cast relies on BudgetPlanAmountsLoader returning a BudgetPlanAmountsResult.
        if (LOAD_PLAN_AMOUNTS.equals(type)) {
            BudgetPlanAmountsResult amountsResult = (BudgetPlanAmountsResult) result;
            fillAmountsByTransactionType(tableExpenses, amountsResult.expenseAmounts);
            fillAmountsByTransactionType(tableIncomes, amountsResult.incomeAmounts);
        }
    }

    @Override
    public void onDataFailed(String type, Exception exception) {
        handleException(exception);
    }

    /**
     * Converts business amount infos into table rows, then fills the table using the business
     * service's amount formatter. Only the fill step is inside the try, so a conversion exception
     * leaves this method.
     */
    private void fillAmountsByTransactionType(CurrencyTableView table, List<BudgetPlanAmountInfo> amounts) {
        List<CommonPlanningAmount> tableAmounts = new Converter_BudgetPlanAmountInfo_TableAmount(getBusinessService()).convert(amounts);
        try {
            table.fillAmounts(tableAmounts, getBusinessService().getAmountFormatter());
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // The plan is fetched again on each click, so the date picker opens on the current stored
        // date rather than on the header text.
        if (v.getId() == R.id.Fragment_ViewBudgetPlan_StartDate) {
            getAnalyticsAgent().viewClicked("Start date");
            try {
                BudgetPlanInfo planInfo = getBusinessService().getBudgetPlanById(budgetPlanId);
                DateTimeChoosers.chooseDate(getActivity(), planInfo.getStartDate(), startDateListener);
            } catch (Exception e) {
                handleException(e);
            }
        }
        if (v.getId() == R.id.Fragment_ViewBudgetPlan_EndDate) {
            getAnalyticsAgent().viewClicked("End date");
            try {
                BudgetPlanInfo planInfo = getBusinessService().getBudgetPlanById(budgetPlanId);
                DateTimeChoosers.chooseDate(getActivity(), planInfo.getEndDate(), endDateListener);
            } catch (Exception e) {
                handleException(e);
            }
        }
        // Transaction type 1 is expenses and 2 is incomes, matching the reset dialogs below. The
        // host activity must implement CallBack, or the cast throws.
        if (v.getId() == R.id.Fragment_ViewBudgetPlan_Btn_ManageItems_Expenses) {
            ((CallBack) getActivity()).onManageItems(budgetPlanId, 1);
            getAnalyticsAgent().viewClicked("Edit - expenses");
        }
        if (v.getId() == R.id.Fragment_ViewBudgetPlan_Btn_ManageItems_Incomes) {
            getAnalyticsAgent().viewClicked("Edit - incomes");
            ((CallBack) getActivity()).onManageItems(budgetPlanId, 2);
        }
    }

    @OnClick(R.id.Fragment_ViewBudgetPlan_Btn_Expenses_More)
    private void onClickExpensesMore(View v) {
        PopupSelector selector = new PopupSelector(getContext());
        selector.addItem(R.string.Fragment_BudgetPlan_Reset, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                onClickResetExpenses();
                return null;
            }
        });
        PopupWindow popupWindow = selector.build();
        // A negative x offset of the button's own width shifts the popup left so it lines up
        // against the button.
        popupWindow.showAsDropDown(v, -v.getWidth(), 0, Gravity.TOP | Gravity.START);
    }


    @OnClick(R.id.Fragment_ViewBudgetPlan_Btn_Incomes_More)
    private void onClickIncomesMore(View v) {
        PopupSelector selector = new PopupSelector(getContext());
        selector.addItem(R.string.Fragment_BudgetPlan_Reset, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                onClickResetIncomes();
                return null;
            }
        });
        PopupWindow popupWindow = selector.build();
        popupWindow.showAsDropDown(v, -v.getWidth(), 0, Gravity.TOP | Gravity.START);
    }

    private void onClickResetExpenses() {
        getAnalyticsAgent().viewClicked("Reset - expenses");
        // Uses the same 1 for expenses as the manage-items click.
        openResetConfirmationDialog(1);
    }

    private void onClickResetIncomes() {
        getAnalyticsAgent().viewClicked("Reset - incomes");
        openResetConfirmationDialog(2);
    }

    @OnClick(R.id.Fragment_ViewBudgetPlan_Btn_Auto)
    private void onClickAuto() {
        getAnalyticsAgent().viewClicked("Auto");
        BundleBuilder.create().
                put(KEY_BUDGET_PLAN_ID, budgetPlanId).
                setToFragment(AutoPlanningDialogFragment.class).
                show(getFragmentManager(), "TAG_AUTO_PLANNING");
    }

    @OnClick(R.id.Fragment_ViewBudgetPlan_Btn_Copy)
    private void onClickCopy() {
        getAnalyticsAgent().viewClicked("Copy");
        BundleBuilder.create().
                put(KEY_BUDGET_PLAN_ID, budgetPlanId).
                setToFragment(ChoosePlanForCopyDialogFragment.class).
                show(getFragmentManager(), "TAG_COPY_PLAN_CHOOSER");
    }

    /**
     * Passes both the plan id and the transaction type, 1 for expenses or 2 for incomes, to the
     * reset confirmation dialog.
     */
    private void openResetConfirmationDialog(int transactionTypeId) {
        BundleBuilder.create().
                put(KEY_BUDGET_PLAN_ID, budgetPlanId).
                put("KEY_TRANSACTION_TYPE_ID", transactionTypeId).
                setToFragment(ResetPlanConfirmationDialogFragment.class).
                show(getFragmentManager(), "TAG_DIALOG_RESET_PLAN_CONFIRMATION");
    }

    /**
     * A successful message posts a reload instead of forcing one, so the scheduler decides when
     * fillHeader runs. Any finished message, successful or not, stops the refresh spinner.
     */
    private final MessageListener planUpdateListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage msg) {
            if (msg.isSuccess()) {
                headerLoadScheduler.postReload();
            }
            if (msg.isFinished()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Shared by amount and item-amount messages. It reloads both tables on success.
     */
    private final MessageListener amountUpdateListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage msg) {
            if (msg.isSuccess()) {
                amountsLoadScheduler.postReload();
            }
            if (msg.isFinished()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Reloads only the amounts. It never touches the spinner, because user refresh does not sync
     * currencies.
     */
    private final MessageListener userCurrencyListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage msg) {
            if (msg.isSuccess()) {
                amountsLoadScheduler.postReload();
            }
        }
    };

    /**
     * Sets only newStartDate and leaves newEndDate unset, so a single update changes one date. The
     * header shows the new date only after a reload, such as one posted by planUpdateListener.
     */
    private final DateChooserListener startDateListener = new DateChooserListener() {
        @Override
        public void onDateSet(LocalDate date) {
            getAnalyticsAgent().eventHappened("Start date set");
            try {
                BudgetPlanDatesUpdate updateBudgetPlan = new BudgetPlanDatesUpdate();
                updateBudgetPlan.budgetPlanId = budgetPlanId;
                updateBudgetPlan.newStartDate = date;
                getBusinessService().updateBudgetPlanDates(updateBudgetPlan);
            } catch (Exception e) {
                handleException(e);
            }
        }
    };

    /**
     * Mirrors startDateListener, setting only newEndDate.
     */
    private final DateChooserListener endDateListener = new DateChooserListener() {
        @Override
        public void onDateSet(LocalDate date) {
            getAnalyticsAgent().eventHappened("End date set");
            try {
                BudgetPlanDatesUpdate updateBudgetPlan = new BudgetPlanDatesUpdate();
                updateBudgetPlan.budgetPlanId = budgetPlanId;
                updateBudgetPlan.newEndDate = date;
                getBusinessService().updateBudgetPlanDates(updateBudgetPlan);
            } catch (Exception e) {
                handleException(e);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getMessagingService().releaseListener(planUpdateListener);
        getMessagingService().releaseListener(amountUpdateListener);
        getMessagingService().releaseListener(userCurrencyListener);
    }

    /**
     * Must be implemented by the host activity. It receives the plan id and a transaction type of
     * 1 for expenses or 2 for incomes.
     */
    public interface CallBack {
        void onManageItems(ID budgetPlanId, int transactionType);
    }

}
