/*
 * Runs a step-by-step wizard that collects a budget name, then expense items, then income items,
 * and saves the whole budget in one call at the end. Each step is a fragment swapped into one
 * container and pushed onto the back stack, so Previous pops back through the steps.
 * BudgetWizardData is the state shared by all steps. It is created with a freshly generated budget
 * ID once the bean context exists, and it is written to and read back from the instance state
 * bundle. Next either defers to the current step fragment or, on the two item list steps, advances
 * directly. On the last step Next saves and returns the new budget ID.
 */
package com.pellalix.budget.app.ui.activities.budget.wizard;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.budgets.creator.BudgetWizardFragment;
import com.pellalix.budget.app.ui.fragments.budgets.creator.BudgetWizardPreFillExpensesFragment;
import com.pellalix.budget.app.ui.fragments.budgets.creator.BudgetWizardPreFillIncomesFragment;
import com.pellalix.budget.app.ui.fragments.budgets.creator.BudgetWizardPreFillItemsFragment;
import com.pellalix.budget.app.ui.fragments.budgets.creator.EnterBudgetNameFragment;
import com.pellalix.budget.app.ui.fragments.budgets.creator.IBudgetWizardActivity;
import com.pellalix.budget.app.ui.fragments.budgets.items.BudgetItemsListFragment;
import com.pellalix.budget.app.ui.fragments.budgets.items.EditBudgetItemDialogFragment;
import com.pellalix.budget.app.ui.utils.SoftwareKeyboardUtils;
import com.pellalix.budget.app.ui.widget.PrevNextLayout;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessservices.businessdto.SaveFullBudgetDto;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.id.ID;

public class BudgetCreatorWizardActivity extends AppActivity implements
        PrevNextLayout.OnButtonClickListener,
        FragmentManager.OnBackStackChangedListener,
        IBudgetWizardActivity {

    //
    // Consts
    //

    private static final String KEY_BUDGET_WIZARD_DATA = "KEY_BUDGET_WIZARD_DATA";

    // Fragments
    private static final String TAG_ENTER_NAME_FRAGMENT = "TAG_ENTER_NAME_FRAGMENT";
    /**
     * Tags name each step, and they are used both as fragment tags and as back stack entry names.
     * refreshButtons and onClickNext compare the top fragment's tag against them to decide the
     * buttons and the next step.
     */
    private static final String TAG_EXPENSES_PRE_FILL_FRAGMENT = "TAG_EXPENSES_PRE_FILL_FRAGMENT";
    private static final String TAG_EXPENSES_POST_FILL_FRAGMENT = "TAG_EXPENSES_POST_FILL_FRAGMENT";
    private static final String TAG_INCOMES_PRE_FILL_FRAGMENT = "TAG_INCOMES_PRE_FILL_FRAGMENT";
    private static final String TAG_INCOMES_POST_FILL_FRAGMENT = "TAG_INCOMES_POST_FILL_FRAGMENT";

    //
    // Result
    //

    public static final int RESULT_BUDGET_CREATED = 12;

    /**
     * Callers read the new budget ID under this key when the result code is RESULT_BUDGET_CREATED.
     */
    public static final String RESULT_KEY_BUDGET_ID = "RESULT_KEY_BUDGET_ID";

    //
    // Data
    //

    private BudgetWizardData budgetWizardData;

    /**
     * Returns null before onBeanContextCreated runs, and also after an ID generation failure.
     */
    BudgetWizardData getBudgetWizardData() {
        return budgetWizardData;
    }

    //
    // Lifecycle
    //

    private PrevNextLayout prevNextLayout;

    /**
     * Each step fragment gets a wizard-specific controller in place of its usual one, and any
     * other fragment falls back to the default mapping.
     */
    @Override
    public Class<? extends ComponentController> obtainControllerClassForFragment(Fragment fragment) {

        if (fragment instanceof BudgetItemsListFragment) {
            return BudgetItemsListFragmentWizardController.class;
        }

        if (fragment instanceof BudgetWizardPreFillItemsFragment) {
            return BudgetWizardPreFillItemsFragmentController.class;
        }

        if (fragment instanceof EnterBudgetNameFragment) {
            return EnterBudgetNameFragmentController.class;
        }

        if (fragment instanceof EditBudgetItemDialogFragment) {
            return EditBudgetItemDialogFragmentWizardController.class;
        }

        return super.obtainControllerClassForFragment(fragment);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Budget creator wizard");
    }

    @Override
    protected void onBeanContextCreated(Bundle savedInstanceState) {
        super.onBeanContextCreated(savedInstanceState);

        // A fresh start needs a new budget ID before any item can be drafted. If generating it
        // fails, the error is reported and the wizard closes with no data.
        if (savedInstanceState == null) {
            try {
                ID budgetId = getBusinessService().generateId();

                budgetWizardData = new BudgetWizardData(budgetId, getString(R.string.Activity_BudgetCreatorWizard_Fragment_Name_DefaultName));

            } catch (RemoteException ex) {
                handleException(ex);
                finish();
            }
        } else {
            // Restores the data that onSaveInstanceState stored, so drafted names and items
            // survive recreation.
            budgetWizardData = (BudgetWizardData) BundleUtil.getParcelable(savedInstanceState, KEY_BUDGET_WIZARD_DATA);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestPortraitOrientationForPhone();

        setContentView(R.layout.activity_budget_wizard);
        initDialogSizeForTablet();
        setupDefaultToolbarWithCloseButton();

        prevNextLayout = (PrevNextLayout) findViewById(R.id.Activity_BudgetWizard_PrevNextButtons);
        prevNextLayout.setOnButtonClickListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // The first step is added without a back stack entry, so going back from it leaves the
        // wizard; Previous is hidden there anyway.
        if (savedInstanceState == null) {

            EnterBudgetNameFragment f = new EnterBudgetNameFragment();

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.Activity_BudgetWizard_FragmentContainer, f, TAG_ENTER_NAME_FRAGMENT);
            t.commit();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the shared data under the key that onBeanContextCreated reads on restore.
        BundleUtil.put(outState, KEY_BUDGET_WIZARD_DATA, budgetWizardData);
    }

    // Fragments

    private void addFragment(Fragment o, String tag) {
        // Hides the keyboard first so it does not stay open over the next step, for example after
        // typing the name.
        SoftwareKeyboardUtils.hideSoftInput(this);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(R.anim.transaction_wizard_enter,
                R.anim.transaction_wizard_exit, R.anim.transaction_wizard_pop_enter,
                R.anim.transaction_wizard_pop_exit);
        t.replace(R.id.Activity_BudgetWizard_FragmentContainer, o, tag);
        // Each step is pushed under its tag, so a back press pops to the previous step with the
        // pop animations.
        t.addToBackStack(tag);
        t.commit();
    }


    //
    // Next / previous button
    //

    @Override
    protected void onResume() {
        super.onResume();

        refreshButtons();

    }

    @Override
    public void onClickPrevious(PrevNextLayout component) {
        getSupportFragmentManager().findFragmentById(R.id.Activity_BudgetWizard_FragmentContainer);

        // Previous behaves exactly like the system back button, which pops one wizard step.
        onBackPressed();
    }

    @Override
    public void onClickNext(PrevNextLayout component) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.Activity_BudgetWizard_FragmentContainer);

        if (f != null) {
            // Steps that implement BudgetWizardFragment decide for themselves how Next proceeds.
            // The item list steps do not implement it, so their tags pick the action here.
            if (f instanceof BudgetWizardFragment) {
                ((BudgetWizardFragment) f).onNextButtonPressed();
            } else {

                if (TAG_EXPENSES_POST_FILL_FRAGMENT.equals(f.getTag())) {
                    onExpensesPostFillDone();
                }

                if (TAG_INCOMES_POST_FILL_FRAGMENT.equals(f.getTag())) {
                    onIncomesPostFillDone();
                }
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        // Runs after every push or pop, so the buttons always match the step that is now on top.
        refreshButtons();
    }

    /**
     * Hides Previous on the name step and turns Next into Finish on the income list step. An empty
     * container leaves the buttons unchanged.
     */
    private void refreshButtons() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.Activity_BudgetWizard_FragmentContainer);

        if (f != null) {
            prevNextLayout.setAnalyticsAgent(getAnalyticsAgent());

            if (TAG_ENTER_NAME_FRAGMENT.equals(f.getTag())) {
                prevNextLayout.setPreviousButtonVisible(false);
            } else {
                prevNextLayout.setPreviousButtonVisible(true);
            }

            if (TAG_INCOMES_POST_FILL_FRAGMENT.equals(f.getTag())) {
                prevNextLayout.setFinishMode(true);
            } else {
                prevNextLayout.setFinishMode(false);
            }
        }
    }

    @Override
    public void refreshNextButton() {
        refreshButtons();
    }

    //
    // Callback
    //

    @Override
    public void onBudgetNameEnterDone() {
        addFragment(new BudgetWizardPreFillExpensesFragment(), TAG_EXPENSES_PRE_FILL_FRAGMENT);
    }

    @Override
    public void onExpensesPreFillDone() {
        // The expense list step shows items of transaction type 1 for the draft budget ID, using
        // the same argument keys as the pager adapter.
        BudgetItemsListFragment f = BundleBuilder.create()
                .put("KEY_BUDGET_ID", budgetWizardData.getBudgetId())
                .put("KEY_TRANSACTION_TYPE", Integer.valueOf(1))
                .setToFragment(BudgetItemsListFragment.class);

        addFragment(f, TAG_EXPENSES_POST_FILL_FRAGMENT);
    }

    @Override
    public void onExpensesPostFillDone() {
        addFragment(new BudgetWizardPreFillIncomesFragment(), TAG_INCOMES_PRE_FILL_FRAGMENT);
    }

    @Override
    public void onIncomesPreFillDone() {
        // The income list step is the same list fragment but with transaction type 2.
        BudgetItemsListFragment f = BundleBuilder.create()
                .put("KEY_BUDGET_ID", budgetWizardData.getBudgetId())
                .put("KEY_TRANSACTION_TYPE", Integer.valueOf(2))
                .setToFragment(BudgetItemsListFragment.class);

        addFragment(f, TAG_INCOMES_POST_FILL_FRAGMENT);
    }

    /**
     * Converts all drafted data to one DTO and saves it in a single call. On success it returns
     * the budget ID and closes; on any exception the error is reported and the wizard stays on the
     * last step.
     */
    @Override
    public void onIncomesPostFillDone() {
        try {
            SaveFullBudgetDto data = budgetWizardData.convertToSaveDto();

            getBusinessService().createNewBudgetWithItems(data);

            Intent intent = new Intent();
            BundleUtil.put(intent, RESULT_KEY_BUDGET_ID, data.budgetId);
            setResult(RESULT_BUDGET_CREATED, intent);

            finish();

        } catch (Exception e) {
            this.handleException(e);
        }
    }

}
