/*
 * Shows one budget's transaction kinds, pre-filled transactions, help and shortcut entries, and
 * starts the matching wizard when an entry is tapped. The budget comes from the arguments, then a
 * stored preference, then the active budget, and the budget spinner in the options menu can change
 * it. Loading goes through a load manager: the scheduler calls onLoadRequest, which packs fragment
 * state into a TransactionSelectorItemsRequest for TransactionSelectorItemsDataLoader.
 * onDataLoaded then stores the subscription status and fills the adapter. Taps are refused until a
 * load has reported that transactions may be performed.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.kind;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.system.components.ui.loader.ILoadManager;
import com.pellalix.budget.app.system.components.ui.loader.ILoadScheduler;
import com.pellalix.budget.app.system.components.ui.loader.ILoadSchedulerCallback;
import com.pellalix.budget.app.system.components.ui.loader.ILoaderCallback;
import com.pellalix.budget.app.system.components.ui.loader.LoadManagerFactory;
import com.pellalix.budget.app.system.preferences.LocalPreferences;
import com.pellalix.budget.app.ui.activities.settings.subscriptions.ManageSubscriptionsActivity;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionLauncherNotificationFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardData;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardListener;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransferWizardData;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransferWizardListener;
import com.pellalix.budget.app.ui.utils.SpaceBuilder;
import com.pellalix.budget.app.ui.widget.spinner.budget.BudgetSpinner;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.subscription.SubscriptionStatusForBudget;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.BudgetFilter;
import com.pellalix.budget.common.util.DecimalUtils;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class TransactionKindSelectorFragment extends AppFragment implements AdapterView.OnItemClickListener, BudgetSpinner.OnBudgetSelectedListener, ILoaderCallback, ILoadSchedulerCallback, OnOpenSubscriptionManagementListener {
    public final static String KEY_BUDGET_ID = "KEY_BUDGET_ID";
    public final static String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    public final static String KEY_BUDGET_ITEM_ID = "KEY_BUDGET_ITEM_ID";
    /**
     * Signed balance change: its sign narrows the kinds the loader offers, and its absolute value
     * becomes the amount when a plain kind is tapped.
     */
    public final static String KEY_BALANCE_CHANGE = "KEY_BALANCE_CHANGE";
    public final static String KEY_DISABLE_PREDEFINE = "KEY_DISABLE_PREDEFINE";

    private final static String LOAD_ITEMS_LIST = "LOAD_ITEMS_LIST";
    /**
     * Matched in onActivityResult so the list and subscription status are reloaded after returning
     * from subscription management.
     */
    private final static int REQUEST_CODE_SUBSCRIPTION_SETTINGS = 1923;


    private ListView listView;
    private TransactionKindSelectorAdapter adapter;
    /**
     * Budget whose entries are listed; resolved in onCreate, replaced by onBudgetSelected and sent
     * with every load request.
     */
    private ID selectedBudgetId;

    private ILoadManager loadManager;
    private ILoadScheduler itemsLoadScheduler;

    private SubscriptionHandler subscriptionHandler;

    /**
     * Budget item from the arguments; when set, the loader keeps only kinds of its transaction
     * type and only pre-fills for that item.
     */
    private ID forceBudgetItemId;

    /**
     * Gates every tap in onItemClick: false until a load reports that the subscription allows
     * transactions, and set back to false when a load fails.
     */
    private boolean isCanPerformTransactions = false;
    private boolean havePreFilledExpenses = false;
    private boolean isDisablePredefine = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        this.selectedBudgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
        this.forceBudgetItemId = BundleUtil.getId(getArguments(), KEY_BUDGET_ITEM_ID);
        this.isDisablePredefine = BundleUtil.getBoolean(getArguments(), KEY_DISABLE_PREDEFINE, false);

        // Falls back to the budget last picked in the spinner, which onBudgetSelected saves under
        // this preference key, and then to the active budget.
        if (this.selectedBudgetId == null) {
            this.selectedBudgetId = LocalPreferences.getID(this.getContext(), "TRANSACTION_KIND_SELECTOR_BUDGET_ID", null);
        }
        if (this.selectedBudgetId == null) {
            this.selectedBudgetId = this.getBusinessService().getActiveBudgetId();
        }



        this.loadManager = LoadManagerFactory.create(this);

        // The loader is registered under LOAD_ITEMS_LIST; the scheduler created below for the same
        // key calls onLoadRequest, which builds the request that reloadData hands to that loader.
        this.loadManager.registerDataRunnable(LOAD_ITEMS_LIST, new TransactionSelectorItemsDataLoader(), true);

        this.loadManager.setCallback(this);

        this.itemsLoadScheduler = LoadManagerFactory.createScheduler(this, LOAD_ITEMS_LIST, this);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Transaction kind");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_kind_selector, menu);

        MenuItem item = menu.findItem(R.id.fragment_kind_selector_budget_spinner);

        final BudgetSpinner budgetSpinner = (BudgetSpinner) item.getActionView();
        try {
            // Only budgets matching PerformTransactionsAndActual are offered; a RemoteException
            // here goes to handleException before the selection and listener are set.
            budgetSpinner.reloadItems(this.getBusinessService(), BudgetFilter.PerformTransactionsAndActual, null);

            budgetSpinner.setSelectedBudgetId(this.selectedBudgetId);

            this.getAnalyticsCommons().listenForDropdown("Budget", budgetSpinner);

            budgetSpinner.setOnBudgetSelectedListener(this);

            // With a single budget there is nothing to choose, so the spinner's menu item is
            // hidden.
            if (budgetSpinner.getAdapter().getCount() == 1) {
                item.setVisible(false);
            }
        } catch (RemoteException ex) {
            this.handleException(ex);
        }
    }

    @Override
    public void onBudgetSelected(BudgetSpinner spinner, int position, ID value) {
        this.selectedBudgetId = value;
        // Persisted so that onCreate picks this budget the next time the fragment opens without a
        // budget argument.
        LocalPreferences.setID(this.getContext(), "TRANSACTION_KIND_SELECTOR_BUDGET_ID", this.selectedBudgetId);

        // Requests a new load so items and subscription status match the newly selected budget.
        this.itemsLoadScheduler.forceReload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_kind_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The handler shows subscription notices in this frame and calls
        // onOpenSubscriptionManagement through the listener passed as the second argument.
        this.subscriptionHandler = new SubscriptionHandler(this, this, (ViewGroup) findView(view, R.id.TransactionKindSelectorFragment_SubscriptionNotificationFrame));

        this.adapter = new TransactionKindSelectorAdapter();

        this.listView = (ListView) view.findViewById(R.id.TransactionKindSelectorFragment_ListView);

        SpaceBuilder.addBottomSpace(this.listView);

        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start activates the manager and forces a reload, so entries and status are fetched
        // again whenever the fragment starts; onStop deactivates the manager.
        this.loadManager.activate();

        this.itemsLoadScheduler.forceReload();

        this.loadManager.setOnUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.loadManager.deactivate();
    }

    @Override
    public void onDataLoaded(String key, Object data, boolean lastContent) {
        if (LOAD_ITEMS_LIST.equals(key)) {
            TransactionSelectorItemsResult res = (TransactionSelectorItemsResult) data;

            SubscriptionStatusForBudget status = res.status;

            // The status drives the subscription notice and also the tap gate set just below.
            this.subscriptionHandler.handleSubscriptionStatus(status, this.getUiContext());

            this.isCanPerformTransactions = status.isCanPerformTransactions();

            this.adapter.setItems(res.items, this.forceBudgetItemId == null);

            this.havePreFilledExpenses = res.havePreFilledExpenses;
        }
    }

    @Override
    public void onDataFailed(String key, Exception ex) {
        this.handleException(ex);

        // A failed load leaves the subscription status unknown, so taps are blocked until a later
        // load succeeds.
        this.isCanPerformTransactions = false;
    }

    @Override
    public void onLoadRequest(String key) {
        if (LOAD_ITEMS_LIST.equals(key)) {
            TransactionSelectorItemsRequest req = new TransactionSelectorItemsRequest();
            req.forceBudgetItemId = this.forceBudgetItemId;
            req.selectedBudgetId = this.selectedBudgetId;
            req.disablePreFill = this.isDisablePredefine;

            // Only the sign is used here: 25.00 sets onlyBalancePositive, -25.00 sets
            // onlyBalanceNegative, and zero or a missing value sets neither, so all kinds stay.
            BigDecimal balanceChange = BundleUtil.getDecimal(this.getArguments(), KEY_BALANCE_CHANGE);
            if (balanceChange != null) {
                if (DecimalUtils.isBigger(balanceChange, BigDecimal.ZERO)) {
                    req.onlyBalancePositive = true;
                }
                if (DecimalUtils.isSmaller(balanceChange, BigDecimal.ZERO)) {
                    req.onlyBalanceNegative = true;
                }
            }

            this.loadManager.reloadData(key, req);
        }
    }

    @Override
    public void onOpenSubscriptionManagement() {
        this.getAnalyticsAgent().viewClicked("Subscriptions settings");

        Intent intent = new Intent(this.getContext(), ManageSubscriptionsActivity.class);
        this.startActivityForResult(intent, REQUEST_CODE_SUBSCRIPTION_SETTINGS);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object o = parent.getItemAtPosition(position);
        if (o instanceof TransactionKindSelectorAdapter.Item) {
            TransactionKindSelectorAdapter.Item item = (TransactionKindSelectorAdapter.Item) o;

            // Shows a payment hint instead of opening a wizard; this also covers taps made before
            // the first load finishes.
            if (!this.isCanPerformTransactions) {
                Toast.makeText(this.getContext(), R.string.Fragment_TransactionKindSelector_SubscriptionHint_PaymentRequired, Toast.LENGTH_SHORT).show();
                return;
            }

            // Type 0 entries are KindItem objects; each type check below matches one of the item
            // classes the list builder creates.
            if (item.getType() == 0) {
                getAnalyticsAgent().viewClicked("Transaction kind");
                KindItem kindItem = (KindItem) item;
                // Kind 5 opens the transfer wizard with only the budget; account and balance
                // change are not passed, and the activity must implement TransferWizardListener or
                // the cast throws ClassCastException.
                if (kindItem.id==5) {
                    TransferWizardData data = new TransferWizardData(this.selectedBudgetId);
                    ((TransferWizardListener)getActivity()).transferWizardOnStart(data);
                } else {
                    TransactionWizardData data = new TransactionWizardData(kindItem.id, this.selectedBudgetId);
                    data.setAccountId(BundleUtil.getId(this.getArguments(), KEY_ACCOUNT_ID));

                    // The wizard gets the magnitude only, so a balance change of -42.50 starts it
                    // with amount 42.50.
                    BigDecimal balanceChange = BundleUtil.getDecimal(this.getArguments(), KEY_BALANCE_CHANGE);
                    if (balanceChange != null) {
                        data.setAmount(balanceChange.abs());
                    }

                    ((TransactionWizardListener) this.getActivity()).transactionWizardOnStart(data);
                }
            }
            // Pre-fill entries carry their own kind, budget, account, budget item, amount and
            // currency, all copied into the wizard data.
            if (item.getType() == 1) {
                getAnalyticsAgent().viewClicked("Pre-fill");

                PreFillItem preFillItem = (PreFillItem) item;

                TransactionWizardData data = new TransactionWizardData(preFillItem.kindId, preFillItem.budgetId);

                data.setAccountId(preFillItem.accountId);
                data.setBudgetItemId(preFillItem.budgetItemId);
                data.setAmount(preFillItem.amount, preFillItem.currencyId);

                ((TransactionWizardListener) this.getActivity()).transactionWizardOnStart(data);
            }
            if (item.getType() == 2) {
                getAnalyticsAgent().viewClicked("Help");
                ((TransactionWizardListener) this.getActivity()).transactionWizardHelpMode(this.selectedBudgetId);
            }
            // Type 3 creates a shortcut with no budget, and type 4 below creates one bound to the
            // selected budget.
            if (item.getType() == 3) {
                getAnalyticsAgent().viewClicked("Add shortcut");
                this.addShortcut(false);
            }
            if (item.getType() == 4) {
                getAnalyticsAgent().viewClicked("Add shortcut");
                this.addShortcut(true);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SUBSCRIPTION_SETTINGS) {
            this.itemsLoadScheduler.forceReload();
        }
    }

    /**
     * Passes null as the budget when forBudget is false, so the shortcut is not bound to a budget;
     * otherwise it uses the selected budget.
     */
    private void addShortcut(boolean forBudget) {
        ID budgetId = null;
        if (forBudget) {
            budgetId = this.selectedBudgetId;
        }

        TransactionLauncherNotificationFragment.show(this.getAppActivity(), budgetId);
    }


}
