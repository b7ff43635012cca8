/*
 * Runs a step-by-step wizard that records either one transaction, a split transaction or a
 * transfer between accounts, one fragment per step in a single container. onCreate shows the first
 * step, or a dialog when no budgets can take transactions. Each step fragment reports back through
 * the listener methods. Each callback either pushes the next step with nextFragment or skips a
 * step when the launching intent or the wizard data already holds that value. The last step saves
 * through the business service, passes a confirmation intent to showBalloon and finishes. The
 * toolbar title is worked out again from the top fragment's tag whenever the back stack changes or
 * the activity resumes.
 */
package com.pellalix.budget.app.ui.activities.transactions;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.analytics.google.CommonActions;
import com.pellalix.budget.app.system.analytics.google.TransactionsCounterGoalHandler;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.NotifyNoBudgetsDialogFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionLauncherNotificationFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardData;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardListener;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransferWizardData;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransferWizardListener;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.account.TransactionAccountSelectorFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.account.TransferFromAccountSelectorFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.account.TransferToAccountSelectorFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.amount.EnterNewTransactionAmountFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.amount.EnterTransferAmountFromFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.amount.EnterTransferAmountToFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.budgetitem.BudgetItemWizardChooserFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.help.TransactionWizardHelpKindFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.help.TransactionWizardTypeHelpFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.kind.TransactionKindSelectorFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.splitter.NewTransactionAmountSplitterFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.splitter.SplitData;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.splitter.SplitItem;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.splitter.SplitResultListener;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessobjects.info.AccountInfo;
import com.pellalix.budget.businessobjects.info.BudgetTransactionGroupInfo;
import com.pellalix.budget.businessobjects.info.BudgetTransactionInfo;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessobjects.list.BudgetItemInfo;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.businessservices.businessdto.SaveTransactionDto;
import com.pellalix.budget.businessservices.businessdto.SaveTransferTransactionDto;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.BudgetFilter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Пошаговое добавление транзакции
 */
public class TransactionWizardActivity extends AppActivity implements TransactionWizardListener, TransferWizardListener, FragmentManager.OnBackStackChangedListener, SplitResultListener {

    /**
     * Intent extra; when true, onCreate treats the start as coming from the launcher, the same as
     * an intent carrying CATEGORY_LAUNCHER.
     */
    public static final String KEY_FROM_LAUNCHER = "KEY_FROM_LAUNCHER";
    /**
     * Intent extra read by showBalloon; when true, the confirmation intent is handed back as the
     * activity result instead of being started.
     */
    public static final String KEY_REQUEST_RETURN_RESULT = "KEY_REQUEST_RETURN_RESULT";
    /**
     * Callers that asked for a result should read the nested confirmation intent with this
     * constant rather than retyping the key string.
     */
    public static final String RESULT_KEY_BALLOON_INTENT = "RESULT_KEY_BALLON_INTENT";

    /**
     * код результата транзакция добавлена
     */
    public static final int RESULT_CODE_TRANSACTION_ADDED = 2172;
    /**
     * Установить бюджет
     */
    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
    /**
     * Установить счет
     */
    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    /**
     * Установить значение
     */
    public static final String KEY_BALANCE_CHANGE = "KEY_BALANCE_CHANGE";
    /**
     * Установить категорию
     */
    public static final String KEY_BUDGET_ITEM_ID = "KEY_BUDGET_ITEM_ID";
    /**
     * Intent extra that onCreate only copies into the kind selector's arguments; nothing else in
     * this class reads it.
     */
    public static final String KEY_DISABLE_PREDEFINE = "KEY_DISABLE_PREDEFINE";

    /**
     * Intent extra; when true, first creation neither counts a launcher start nor tries to show
     * the launcher notification.
     */
    public static final String KEY_NO_COUNTER = "KEY_NO_COUNTER";
    public static final String ACTION_FROM_DYNAMIC_SHORTCUT = "FROM_DYNAMIC_SHORTCUT";

    /**
     * Each step tag is used both as the fragment tag and as the back stack entry name, and
     * calculateTitle maps it to a toolbar title.
     */
    private static final String TAG_KIND_SELECTOR = "TAG_KIND_SELECTOR";
    private static final String TAG_TRANSACTION_ACCOUNT_SELECTOR = "TAG_TRANSACTION_ACCOUNT_SELECTOR";
    private static final String TAG_ENTER_AMOUNT_FRAGMENT = "TAG_ENTER_AMOUNT_FRAGMENT";
    private static final String TAG_SELECT_BUDGET_ITEM_FRAGMENT = "TAG_SELECT_BUDGET_ITEM_FRAGMENT";
    private static final String TAG_SPLIT_AMOUNT_FRAGMENT = "TAG_SPLIT_AMOUNT_FRAGMENT";

    /**
     * The help tags have no case in calculateTitle, so their screens get the default
     * new-transaction title.
     */
    private static final String TAG_HELP_TYPES = "TAG_HELP_TYPES";
    private static final String TAG_HELP_KINDS = "TAG_HELP_KINDS";

    /**
     * Transfer steps run in this order: from account, from amount, to account, then to amount only
     * when the currencies differ.
     */
    private static final String TAG_TRANSFER_ACCOUNT_FROM = "TAG_TRANSFER_ACCOUNT_FROM";
    private static final String TAG_TRANSFER_AMOUNT_FROM = "TAG_TRANSFER_AMOUNT_FROM";
    private static final String TAG_TRANSFER_ACCOUNT_TO = "TAG_TRANSFER_ACCOUNT_TO";
    private static final String TAG_TRANSFER_AMOUNT_TO = "TAG_TRANSFER_AMOUNT_TO";

    /**
     * Three states: null means the start source has already been reported or the activity was
     * recreated; true or false is set only on first creation and is consumed once by onResume.
     */
    private Boolean startSourceFromLauncher = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, dialog sizing and toolbar are set up before the login check, so the early return
        // still leaves a usable window.
        requestPortraitOrientationForPhone();

        setContentView(R.layout.activity_transaction_wizard);
        initDialogSizeForTablet();
        setupDefaultToolbarWithBackButton();

        // When not logged in, no step is added and the back stack listener is never registered.
        if (isNotLoggedIn())
            return;

        getAppViewContext().setHideInputOnClickOutside(false);
        getAppViewContext().setHideToolbarOnInput(true);

        boolean noCounter = BundleUtil.getBoolean(getIntent(), KEY_NO_COUNTER, false);
        // getCategories can return null, so it is checked before contains; the explicit extra
        // gives callers a second way to mark a launcher start.
        boolean fromLauncher = ((getIntent().getCategories() != null && getIntent().getCategories().contains(Intent.CATEGORY_LAUNCHER)) || BundleUtil.getBoolean(getIntent(), KEY_FROM_LAUNCHER, false));

        // Log analytics event
        if (savedInstanceState == null) {
            // Only recorded on first creation so that a rotation or other recreation does not
            // report the start twice; onResume sends the event.
            if (fromLauncher) {
                startSourceFromLauncher = true;
            } else {
                startSourceFromLauncher = false;
            }
        }

        // Launcher starts are only counted, while in-app starts may show the launcher
        // notification; both are skipped after recreation and when KEY_NO_COUNTER is set.
        if (savedInstanceState == null && !noCounter) {
            if (fromLauncher) {
                TransactionLauncherNotificationFragment.countFromLauncher(this);
            } else {
                TransactionLauncherNotificationFragment.tryShow(this);
            }
        }

        // After recreation the FragmentManager restores the current step and back stack itself, so
        // the first step is added only on first creation.
        if (savedInstanceState == null) {

            Intent data = getIntent();

            // Presets passed by the caller; the same intent values are read again by later
            // callbacks to decide which steps to skip.
            ID budgetId = BundleUtil.getId(data, KEY_BUDGET_ID);
            ID budgetItemId = BundleUtil.getId(data, KEY_BUDGET_ITEM_ID);
            ID accountId = BundleUtil.getId(data, KEY_ACCOUNT_ID);
            BigDecimal amount = BundleUtil.getDecimal(data, KEY_BALANCE_CHANGE);
            boolean disablePredefine = BundleUtil.getBoolean(data, KEY_DISABLE_PREDEFINE, false);

            Bundle fragmentArgs = new Bundle();
            BundleUtil.put(fragmentArgs, KEY_BUDGET_ITEM_ID, budgetItemId);
            BundleUtil.put(fragmentArgs, KEY_BUDGET_ID, budgetId);
            BundleUtil.put(fragmentArgs, KEY_ACCOUNT_ID, accountId);
            BundleUtil.put(fragmentArgs, KEY_BALANCE_CHANGE, amount);
            BundleUtil.put(fragmentArgs, KEY_DISABLE_PREDEFINE, disablePredefine);

            // Defaults to false, so if the budget query throws, the exception is handled and the
            // wizard still opens on the kind selector.
            boolean hasNoBudgets = false;

            try {
                hasNoBudgets = getBusinessService().getBudgets(BudgetFilter.PerformTransactionsAndActual).isEmpty();
            } catch (RemoteException e) {
                handleException(e);
            }

            if (hasNoBudgets) {
                // With no budgets the dialog replaces the wizard; it is told to open the main
                // screen on close only when the wizard was started from the launcher.
                BundleBuilder.create().put("KEY_OPEN_MAIN_ON_CLOSE", fromLauncher)
                        .setToFragment(NotifyNoBudgetsDialogFragment.class).show(getSupportFragmentManager(), "TAG_NO_BUDGETS");
            } else {
                TransactionKindSelectorFragment fragment = new TransactionKindSelectorFragment();
                fragment.setArguments(fragmentArgs);

                // The first step is committed without a back stack entry, unlike later steps, so
                // there is no earlier step for back to pop to.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.Activity_TransactionWizard_FragmentContainer, fragment, TAG_KIND_SELECTOR);
                transaction.commit();
            }
        }


        // Registered on every creation, including after recreation, so titles stay in sync with
        // restored steps.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        getSyncTriggerService().syncMyUserSubscriptionStatus();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        // Analytics events sent through getAnalyticsAgent, such as the start-source events in
        // onResume, are attributed to this screen name.
        return factory.createForScreen("Transaction wizard");
    }

    /**
     * Replaces the current step and adds a back stack entry named by the tag, so back returns to
     * the previous step with the pop animations. commitAllowingStateLoss lets a callback push a
     * step even after state is saved, at the cost that such a step may be missing after restore.
     */
    private void nextFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.transaction_wizard_enter, R.anim.transaction_wizard_exit,
                R.anim.transaction_wizard_pop_enter, R.anim.transaction_wizard_pop_exit);

        transaction.replace(R.id.Activity_TransactionWizard_FragmentContainer, fragment, tag);

        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void transactionWizardOnStart(TransactionWizardData data) {

        // An account already present in the wizard data skips the account selector and goes
        // straight to the amount step logic.
        if (data.getAccountId() == null) {

            TransactionAccountSelectorFragment accountSelectorFragment = BundleBuilder.create().put("KEY_WIZARD_DATA", data)
                    .setToFragment(TransactionAccountSelectorFragment.class);

            nextFragment(accountSelectorFragment, TAG_TRANSACTION_ACCOUNT_SELECTOR);
        } else {
            transactionWizardOnAccountSelected(data);
        }
    }

    @Override
    public void transactionWizardOnAccountSelected(TransactionWizardData data) {

        // Preset amount from the launching intent, read again here rather than taken from the
        // wizard data.
        BigDecimal amount = BundleUtil.getDecimal(getIntent(), KEY_BALANCE_CHANGE);

        // The amount screen is skipped only when the data already has an amount and the intent had
        // no preset. Example: intent preset 50 gives amount not null, so the screen is still shown
        // for the user to confirm or change it. Data amount 50 with no intent preset skips it.
        if (data.getAmount() == null || amount != null) {
            EnterNewTransactionAmountFragment fragment = BundleBuilder.create()
                    .put("KEY_WIZARD_DATA", data)
                    .setToFragment(EnterNewTransactionAmountFragment.class);
            nextFragment(fragment, TAG_ENTER_AMOUNT_FRAGMENT);
        } else {
            transactionWizardOnAmountFilled(data);
        }
    }

    @Override
    public void transactionWizardOnAmountFilled(TransactionWizardData data) {

        // A category preset in the launching intent overrides any category in the data and saves
        // at once, skipping the chooser.
        ID budgetItemId = BundleUtil.getId(getIntent(), KEY_BUDGET_ITEM_ID);

        if (budgetItemId == null) {
            // Without a preset, the chooser is shown only when the data has no category yet;
            // otherwise the selection callback saves directly.
            if (data.getBudgetItemId() == null) {
                BudgetItemWizardChooserFragment budgetItemWizardChooserFragment = BundleBuilder.create().put("KEY_WIZARD_DATA", data)
                        .setToFragment(BudgetItemWizardChooserFragment.class);

                nextFragment(budgetItemWizardChooserFragment, TAG_SELECT_BUDGET_ITEM_FRAGMENT);
            } else {
                transactionWizardOnBudgetItemSelected(data);
            }
        } else {
            data.setBudgetItemId(budgetItemId);
            saveNewTransaction(data);
        }
    }

    @Override
    public void transactionWizardSplitAmount(TransactionWizardData data) {

        // The splitter later returns through onTransactionSplitDone rather than through the
        // single-transaction save path.
        NewTransactionAmountSplitterFragment splitterFragment = BundleBuilder.create().put("KEY_WIZARD_DATA", data)
                .setToFragment(NewTransactionAmountSplitterFragment.class);

        nextFragment(splitterFragment, TAG_SPLIT_AMOUNT_FRAGMENT);
    }

    @Override
    public void transactionWizardOnBudgetItemSelected(TransactionWizardData data) {
        saveNewTransaction(data);
    }

    // ================= transfer wizard =================

    @Override
    public void transferWizardOnStart(TransferWizardData data) {

        // Every transfer starts with choosing the source account, whatever the data already holds.
        TransferFromAccountSelectorFragment fragment = BundleBuilder.create().put("KEY_WIZARD_DATA", data)
                .setToFragment(TransferFromAccountSelectorFragment.class);

        nextFragment(fragment, TAG_TRANSFER_ACCOUNT_FROM);
    }

    @Override
    public void transferWizardOnFromAccountSelected(TransferWizardData data) {
        BundleBuilder builder = BundleBuilder.create().put("KEY_WIZARD_DATA", data);

        EnterTransferAmountFromFragment fragment = builder.setToFragment(EnterTransferAmountFromFragment.class);

        nextFragment(fragment, TAG_TRANSFER_AMOUNT_FROM);
    }

    @Override
    public void transferWizardOnFromAmountFilled(TransferWizardData data) {

        TransferToAccountSelectorFragment fragment = BundleBuilder.create().put("KEY_WIZARD_DATA", data)
                .setToFragment(TransferToAccountSelectorFragment.class);

        nextFragment(fragment, TAG_TRANSFER_ACCOUNT_TO);
    }

    @Override
    public void transferWizardOnToAccountSelected(TransferWizardData data) {
        BundleBuilder builder = BundleBuilder.create().put("KEY_WIZARD_DATA", data);

        // Defaults to false, so if either account lookup fails the user is asked for the
        // destination amount instead of having it copied.
        boolean sameCurrency = false;
        try {
            AccountInfo from = getBusinessService().getAccountInfo(data.getAccountFrom());
            AccountInfo to = getBusinessService().getAccountInfo(data.getAccountTo());

            sameCurrency = from.getCurrencyId() == to.getCurrencyId();
        } catch (Exception e) {
            handleException(e);
        }

        if (sameCurrency) {
            // With one currency on both sides, the destination amount equals the source amount and
            // the last step is skipped.
            data.setAmountTo(data.getAmountFrom());
            saveTransfer(data);
        } else {
            EnterTransferAmountToFragment fragment = builder.setToFragment(EnterTransferAmountToFragment.class);
            nextFragment(fragment, TAG_TRANSFER_AMOUNT_TO);
        }
    }

    @Override
    public void transferWizardOnToAmountFilled(TransferWizardData data) {
        saveTransfer(data);
    }

    private void saveTransfer(TransferWizardData data) {
        // Captured once so the saved transfer and the confirmation show the same moment.
        DateTime date = DateTime.now();
        // save
        ID groupId = null;

        try {

            SaveTransferTransactionDto transaction = new SaveTransferTransactionDto();
            // Both sides of the transfer are booked to the same budget taken from the wizard data.
            transaction.budgetFrom = data.getBudgetId();
            transaction.accountFrom = data.getAccountFrom();
            transaction.amountFrom = data.getAmountFrom();

            transaction.amountTo = data.getAmountTo();
            transaction.budgetTo = data.getBudgetId();
            transaction.accountTo = data.getAccountTo();
            transaction.performDate = date;

            groupId = getBusinessService().saveTransferTransaction(transaction);

            // Goal counting and analytics run only after saveTransferTransaction returned without
            // throwing.
            TransactionsCounterGoalHandler.count(this);
            CommonActions.transfer(this);

        } catch (Exception e) {
            handleException(e);
        }

        // If the save threw, groupId stays null, nothing below runs and the activity is not
        // finished, leaving the user on the current step.
        if (groupId != null) {

            AccountInfo from = null;
            AccountInfo to = null;
            CurrencyInfo fromCurrency = null;
            CurrencyInfo toCurrency = null;


            BudgetTransactionGroupInfo groupInfo = null;
            // Placeholder text kept if formatting never runs.
            String amountFrom = "-";
            String amountTo = "-";

            try {
                groupInfo = getBusinessService().getTransactionGroupInfo(groupId);

                if (groupInfo != null) {

                    from = getBusinessService().getAccountInfo(data.getAccountFrom());
                    to = getBusinessService().getAccountInfo(data.getAccountTo());

                    fromCurrency = getBusinessService().getCurrencyInfo(from.getCurrencyId());
                    toCurrency = getBusinessService().getCurrencyInfo(to.getCurrencyId());

                    // abs() shows both sides as positive amounts whatever sign the stored group
                    // items carry.
                    amountFrom = fromCurrency.formatAmount(groupInfo.getGroupItemTransferFrom().getAmount().abs(), FormatSpec.CLASSIC);
                    amountTo = toCurrency.formatAmount(groupInfo.getGroupItemTransferTo().getAmount().abs(), FormatSpec.CLASSIC);

                    Intent intent = new Intent(this, TransferSavedDialogActivity.class);
                    BundleUtil.put(intent, "KEY_BUDGET_ID", data.getBudgetId());
                    BundleUtil.put(intent, "KEY_GROUP_ID", groupId);
                    BundleUtil.put(intent, "KEY_TRANSFER_AMOUNT_FROM", amountFrom);
                    BundleUtil.put(intent, "KEY_TRANSFER_AMOUNT_TO", amountTo);
                    BundleUtil.put(intent, "KEY_DATE_TIME", date);

                    BundleUtil.put(intent, "KEY_CURRENCY_FROM", fromCurrency.getId());
                    BundleUtil.put(intent, "KEY_CURRENCY_TO", toCurrency.getId());

                    BundleUtil.put(intent, "KEY_ACCOUNT_ICON_ID_FROM", from.getIcon().getId());
                    BundleUtil.put(intent, "KEY_ACCOUNT_FROM", from.getName());

                    BundleUtil.put(intent, "KEY_ACCOUNT_ICON_ID_TO", to.getIcon().getId());
                    BundleUtil.put(intent, "KEY_ACCOUNT_TO", to.getName());

                    showBalloon(intent);
                }
            } catch (Exception e) {
                handleException(e);
            } finally {
                // Once the transfer is saved, the activity closes even when the group info is null
                // or building the confirmation failed.
                finish();
            }
        }
    }

    private void saveNewTransaction(TransactionWizardData data) {

        ID transactionId = null;
        BigDecimal accountBalance = null;

        try {

            // The balance is read before saving so the confirmation can show the balance after
            // this transaction.
            AccountInfo account = getBusinessService().getAccountInfo(data.getAccountId());
            accountBalance = account.getVisibleBalance();


            SaveTransactionDto transaction = new SaveTransactionDto();

            transaction.performDate = DateTime.now();
            transaction.amount = data.getAmount();
            transaction.accountId = data.getAccountId();
            transaction.accountCurrency = account.getCurrencyId();
            transaction.budgetId = data.getBudgetId();
            transaction.budgetItemId = data.getBudgetItemId();
            transaction.transactionKindId = data.getKindId();

            getBusinessService().saveBasicTransaction(transaction);

            TransactionsCounterGoalHandler.count(this);

            CommonActions.transaction(this);

            // The id is read back from the DTO after the save; if it is null, including when any
            // step above threw, no confirmation is built and the activity is not finished.
            transactionId = transaction.id;

        } catch (Exception e) {
            handleException(e);
        }


        if (transactionId != null) {
            BudgetTransactionInfo transactionInfo = null;
            CurrencyInfo currency = null;
            AccountInfo account = null;
            BudgetItemInfo budgetItem = null;
            String kindName = "-";
            String amount = "-";
            String balance = "-";

            try {
                transactionInfo = getBusinessService().getBudgetTransactionInfo(transactionId);

                if (transactionInfo != null) {
                    kindName = transactionInfo.getKindName();

                    budgetItem = getBusinessService().getBudgetItem(transactionInfo.getBudgetItemId());
                    account = getBusinessService().getAccountInfo(transactionInfo.getAccountId());
                    currency = getBusinessService().getCurrencyInfo(account.getCurrencyId());

                    // New balance is the pre-save balance plus the stored signed amount, for
                    // example 1000 plus -250 gives 750.
                    BigDecimal accountBalanceAfter = accountBalance.add(transactionInfo.getAmount());

                    // CLASSIC_PLUS_MINUS keeps the sign visible on the amount, while the balance
                    // uses the plain CLASSIC format.
                    amount = currency.formatAmount(transactionInfo.getAmount(), FormatSpec.CLASSIC_PLUS_MINUS);
                    balance = currency.formatAmount(accountBalanceAfter, FormatSpec.CLASSIC);


                    Intent intent = new Intent(this, TransactionSavedDialogActivity.class);
                    BundleUtil.put(intent, "KEY_BUDGET_ID", data.getBudgetId());
                    // Passes the category preset from the launching intent, not the one chosen in
                    // the wizard.
                    BundleUtil.put(intent, "KEY_BUDGET_ITEM_ID", BundleUtil.getId(getIntent(), KEY_BUDGET_ITEM_ID));
                    BundleUtil.put(intent, "KEY_TRANSACTION_ID", transactionId);

                    BundleUtil.put(intent, "KEY_TRANSACTION_KIND_NAME", kindName);
                    BundleUtil.put(intent, "KEY_ITEM_NAME", budgetItem.getName());
                    BundleUtil.put(intent, "KEY_TRANSACTION_AMOUNT", amount);
                    BundleUtil.put(intent, "KEY_DATE_TIME", transactionInfo.getDate());

                    BundleUtil.put(intent, "KEY_ACCOUNT_NAME", account.getName());
                    BundleUtil.put(intent, "KEY_ACCOUNT_ICON_ID", account.getIcon().getId());
                    BundleUtil.put(intent, "KEY_ACCOUNT_BALANCE", balance);


                    showBalloon(intent);
                }
            } catch (Exception e) {
                handleException(e);
            } finally {
                // Once the transaction is saved, the activity closes even if the confirmation
                // could not be built.
                finish();
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        // Popping back a step changes the top fragment, so the title follows it.
        calculateTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also covers recreation, where restored fragments don't trigger a back stack change.
        calculateTitle();

        // The start-source event fires once per first creation; clearing the flag stops later
        // resumes from repeating it.
        if (startSourceFromLauncher != null) {
            if (startSourceFromLauncher) {
                getAnalyticsAgent().eventHappened("Transaction wizard - from launcher");
            } else {
                getAnalyticsAgent().eventHappened("Transaction wizard - from app");
            }

            startSourceFromLauncher = null;
        }
    }

    private void calculateTitle() {
        // Only the fragment in the wizard container counts, so dialogs such as the no-budgets one
        // do not affect the title.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.Activity_TransactionWizard_FragmentContainer);

        String tag = null;
        if (fragment != null)
            tag = fragment.getTag();

        // A missing fragment, a missing tag or any unmapped tag, such as the help screens, all
        // fall back to the new-transaction title.
        if (tag != null) {
            switch (tag) {
                case TAG_ENTER_AMOUNT_FRAGMENT:
                    setActivityTitle(R.string.Activity_TransactionWizard_EnterAmount);
                    break;
                case TAG_KIND_SELECTOR:
                    setActivityTitle(R.string.Activity_TransactionWizard_NewTransaction);
                    break;
                case TAG_TRANSACTION_ACCOUNT_SELECTOR:
                    setActivityTitle(R.string.Activity_TransactionWizard_ChooseAccount);
                    break;
                case TAG_SELECT_BUDGET_ITEM_FRAGMENT:
                    setActivityTitle(R.string.Activity_TransactionWizard_ChooseCategory);
                    break;
                case TAG_SPLIT_AMOUNT_FRAGMENT:
                    setActivityTitle(R.string.Activity_TransactionWizard_SplitAmount);
                    break;
                case TAG_TRANSFER_ACCOUNT_FROM:
                    setActivityTitle(R.string.Activity_TransactionWizard_Transfer_AccountFrom);
                    break;
                case TAG_TRANSFER_AMOUNT_FROM:
                    setActivityTitle(R.string.Activity_TransactionWizard_Transfer_AmountFrom);
                    break;
                case TAG_TRANSFER_ACCOUNT_TO:
                    setActivityTitle(R.string.Activity_TransactionWizard_Transfer_AccountTo);
                    break;
                case TAG_TRANSFER_AMOUNT_TO:
                    setActivityTitle(R.string.Activity_TransactionWizard_Transfer_AmountTo);
                    break;

                default:
                    setActivityTitle(R.string.Activity_TransactionWizard_NewTransaction);
                    break;
            }
        } else {
            setActivityTitle(R.string.Activity_TransactionWizard_NewTransaction);
        }
    }

    private void setActivityTitle(@StringRes int title) {
        // Relies on the toolbar set up in onCreate acting as the support action bar.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void transactionWizardHelpMode(ID budgetId) {
        // Help screens go on the back stack like normal steps, so back returns from them to the
        // step that opened help.
        nextFragment(BundleBuilder.create().put(KEY_BUDGET_ID, budgetId).
                        setToFragment(TransactionWizardTypeHelpFragment.class),
                TAG_HELP_TYPES);
    }

    @Override
    public void transactionWizardHelpTypeSelected(ID budgetId, String helpType) {
        BundleBuilder builder = BundleBuilder.create().put(KEY_BUDGET_ID, budgetId);
        // The help kind screen receives both the budget and the type chosen on the previous help
        // screen.
        builder.put("KEY_HELP_TYPE", helpType);

        nextFragment(builder.setToFragment(TransactionWizardHelpKindFragment.class), TAG_HELP_KINDS);
    }

    @Override
    public void onTransactionSplitDone(TransactionWizardData data, SplitData splitData) {

        List<SaveTransactionDto> transactions = new ArrayList<>();
        List<ID> transactionIds = new ArrayList<>(0);

        DateTime now = DateTime.now();
        BigDecimal accountBalance = null;

        try {
            AccountInfo account = getBusinessService().getAccountInfo(data.getAccountId());
            accountBalance = account.getVisibleBalance();

            // Reversed on a copy, so the split data's own list keeps its order while the items are
            // saved last-to-first.
            List<SplitItem> items = new ArrayList<>(splitData.getItems());

            Collections.reverse(items);

            for (SplitItem item : items) {


                // Each part shares the time, account, currency, budget and kind of the whole. Only
                // its amount, category and comment come from the split item.
                SaveTransactionDto st = new SaveTransactionDto();
                st.performDate = now;
                st.amount = item.getAmount();
                st.accountId = data.getAccountId();
                st.accountCurrency = account.getCurrencyId();
                st.budgetId = data.getBudgetId();
                st.budgetItemId = item.getBudgetItemId();
                st.transactionKindId = data.getKindId();
                st.description = item.getComment();

                transactions.add(st);
            }

            // All parts are saved in one call; the returned ids go to the confirmation screen.
            transactionIds = getBusinessService().saveListTransactions(transactions);

            TransactionsCounterGoalHandler.count(this);
            CommonActions.transaction(this);

        } catch (Exception e) {
            handleException(e);
            // On a failed save, the return leaves the user on the splitter with no confirmation
            // and no finish.
            return;
        }

        // show message
        try {


            String kindName = getBusinessService().getTransactionKindNameById(data.getKindId());
            // The confirmation uses the wizard's total amount, converted by getRealValue for the
            // kind, rather than a sum of the parts. The same value is added to the pre-save
            // balance. Example: balance 500 and a converted amount of -120 give 380.
            BigDecimal absAmount = BudgetTransactionKind.getRealValue(data.getKindId(), data.getAmount());

            BigDecimal accountBalanceAfter = accountBalance.add(absAmount);

            AccountInfo account = getBusinessService().getAccountInfo(data.getAccountId());
            CurrencyInfo currency = getBusinessService().getCurrencyInfo(account.getCurrencyId());

            String amountText = currency.formatAmount(absAmount, FormatSpec.CLASSIC_PLUS_MINUS);
            String balanceText = currency.formatAmount(accountBalanceAfter, FormatSpec.CLASSIC);

            Intent intent = new Intent(this, TransactionSplitSavedDialogActivity.class);

            BundleUtil.put(intent, "KEY_TRANSACTIONS_COUNT", transactions.size());
            BundleUtil.put(intent, "KEY_TRANSACTION_KIND_NAME", kindName);
            BundleUtil.put(intent, "KEY_AMOUNT", amountText);
            BundleUtil.put(intent, "KEY_DATE_TIME", now);
            BundleUtil.putIdList(intent, "KEY_TRANSACTION_IDS", transactionIds);

            BundleUtil.put(intent, "KEY_ACCOUNT_ICON_ID", account.getIcon().getId());
            BundleUtil.put(intent, "KEY_ACCOUNT_NAME", account.getName());
            BundleUtil.put(intent, "KEY_ACCOUNT_BALANCE", balanceText);


            showBalloon(intent);


        } catch (Exception e) {
            handleException(e);
        }

        // After a successful save the activity always finishes, even if the confirmation could not
        // be shown.
        finish();
    }

    /**
     * If the caller asked for a result, the confirmation intent is not started here. It is nested
     * in the result under RESULT_KEY_BALLOON_INTENT with RESULT_CODE_TRANSACTION_ADDED for the
     * caller to start. Otherwise it is started directly.
     */
    private void showBalloon(Intent intent) {
        boolean isReturnResult = BundleUtil.getBoolean(getIntent(), KEY_REQUEST_RETURN_RESULT, false);
        if (isReturnResult) {
            Intent result = new Intent();
            BundleUtil.put(result, RESULT_KEY_BALLOON_INTENT, intent);
            // Only sets the result; each save path calls finish after this, which delivers it to
            // the caller.
            setResult(RESULT_CODE_TRANSACTION_ADDED, result);
        } else {
            startActivity(intent);
        }
    }

}
