/*
 * Runs a linear chain of setup pages in one fragment container: welcome, currencies, budget,
 * accounts, plan, completed. A Next press goes through onClickNext, which either hands it to a
 * page implementing IStarterWizardFragment or calls proceedNext, which maps the current page's tag
 * to the following page and pushes it on the back stack. Previous pops the back stack, and every
 * back stack change re-runs refreshPrevNextButtons to set Previous visibility, finish mode, the
 * analytics agent and Next enablement. Leaving from the completed page returns
 * RESULT_CODE_WIZARD_COMPLETED to the caller.
 */
package com.pellalix.budget.app.ui.activities.starterwizard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.analytics.AnalyticsHolder;
import com.pellalix.budget.app.system.analytics.google.GoalLogger;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.starterwizard.IStarterWizardActivity;
import com.pellalix.budget.app.ui.fragments.starterwizard.StarterWizardCompletedFragment;
import com.pellalix.budget.app.ui.fragments.starterwizard.StarterWizardWelcomeFragment;
import com.pellalix.budget.app.ui.fragments.starterwizard.accounts.StarterWizardAccountsFragment;
import com.pellalix.budget.app.ui.fragments.starterwizard.budget.StarterWizardBudgetFragment;
import com.pellalix.budget.app.ui.fragments.starterwizard.currencies.StarterWizardCurrenciesFragment;
import com.pellalix.budget.app.ui.fragments.starterwizard.plan.StarterWizardPlanFragment;
import com.pellalix.budget.app.ui.widget.PrevNextLayout;
import com.pellalix.budget.common.base.Log;

public class StarterWizardActivity extends AppActivity implements FragmentManager.OnBackStackChangedListener,
        PrevNextLayout.OnButtonClickListener, IStarterWizardActivity, NextButtonHandler {

    /**
     * Set as the result on completion so the launching screen can tell the wizard ran to the end;
     * other exits leave the default cancelled result.
     */
    public static final int RESULT_CODE_WIZARD_COMPLETED = 122;

    /**
     * The tags double as page identities: refreshPrevNextButtons and proceedNext know the current
     * page only by its tag, so a page added under another tag never advances.
     */
    private static final String TAG_WELCOME_FRAGMENT = "TAG_WELCOME_FRAGMENT";
    private static final String TAG_CURRENCIES_SELECTOR_FRAGMENT = "TAG_CURRENCIES_SELECTOR_FRAGMENT";
    private static final String TAG_BUDGET_FRAGMENT = "TAG_BUDGET_FRAGMENT";
    private static final String TAG_ACCOUNTS_FRAGMENT = "TAG_ACCOUNTS_FRAGMENT";
    private static final String TAG_PLAN_FRAGMENT = "TAG_PLAN_FRAGMENT";
    private static final String TAG_COMPLETED_FRAGMENT = "TAG_COMPLETED_FRAGMENT";

    private final int fragmentContainerMain = R.id.Activity_StarterWizard_FragmentContainer;

    private PrevNextLayout prevNextLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestPortraitOrientationForPhone();
        setContentView(R.layout.activity_starter_wizard);

        prevNextLayout = (PrevNextLayout) findViewById(R.id.Activity_StarterWizard_PrevNextLayout);
        prevNextLayout.setOnButtonClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);

        // The welcome page is added without addToBackStack, so it is the bottom of the stack and
        // popBackStack never removes it.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragmentContainerMain, new StarterWizardWelcomeFragment(), TAG_WELCOME_FRAGMENT);
            transaction.commit();
            // Previous is hidden directly here because commit() is asynchronous: the refresh below
            // still finds an empty container and returns early, and this add fires no back stack
            // change.
            prevNextLayout.setPreviousButtonVisible(false);
        }
        // After recreation the restored page is already in the container, so this call sets the
        // buttons for it.
        refreshPrevNextButtons();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Starter wizard");
    }

    @Override
    public void onBackStackChanged() {
        refreshPrevNextButtons();
    }

    /**
     * Syncs the bar to whatever page sits in the container, and returns without changes while the
     * container is still empty.
     */
    private void refreshPrevNextButtons() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(fragmentContainerMain);
        if (currentFragment == null) {
            return;
        }

        // A page that is not an AnalyticsHolder makes the cast throw; the exception is only logged
        // and the bar keeps its previous agent.
        try {
            prevNextLayout.setAnalyticsAgent(((AnalyticsHolder) currentFragment).getAnalyticsAgent());
        } catch (Exception e) {
            Log.getInstance().warning(e);
        }

        // Previous is hidden only on the welcome page, and finish mode is on only for the
        // completed page.
        if (TAG_WELCOME_FRAGMENT.equals(currentFragment.getTag())) {
            prevNextLayout.setPreviousButtonVisible(false);
        } else {
            prevNextLayout.setPreviousButtonVisible(true);
        }

        if (TAG_COMPLETED_FRAGMENT.equals(currentFragment.getTag())) {
            prevNextLayout.setFinishMode(true);
        } else {
            prevNextLayout.setFinishMode(false);
        }

        requestRefreshNextButtonStatus();
    }

    @Override
    public void onClickPrevious(PrevNextLayout prevNextLayout) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops one page; the resulting back stack change refreshes the buttons.
        fragmentManager.popBackStack();
    }

    /**
     * Replaces the current page and records the step under its tag, so Previous restores the prior
     * page using the pop animations passed as the last two arguments.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.transaction_wizard_enter, R.anim.transaction_wizard_exit,
                R.anim.transaction_wizard_pop_enter, R.anim.transaction_wizard_pop_exit);
        fragmentTransaction.replace(fragmentContainerMain, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    @Override
    public void onClickNext(PrevNextLayout prevNextLayout) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(fragmentContainerMain);

        // Pages implementing IStarterWizardFragment own the Next press and decide whether to
        // advance; any other page advances immediately.
        if (currentFragment instanceof IStarterWizardFragment) {
            ((IStarterWizardFragment) currentFragment).onNextButtonPressed();
        } else {
            proceedNext();
        }
    }

    @Override
    public void requestRefreshNextButtonStatus() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(fragmentContainerMain);

        // A page whose view does not exist yet is skipped, leaving Next as it was. A page that
        // does not implement the interface always gets an enabled Next.
        if (currentFragment instanceof IStarterWizardFragment) {
            if (currentFragment.getView() != null) {
                IStarterWizardFragment fragment = (IStarterWizardFragment) currentFragment;
                prevNextLayout.setNextButtonEnabled(fragment.isNextButtonEnabled());
            }
        } else {
            prevNextLayout.setNextButtonEnabled(true);
        }
    }

    @Override
    public void proceedNext() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(fragmentContainerMain);

        if (currentFragment == null) {
            return;
        }

        // Each check tests the tag of the fragment read at the start, and the commit runs later,
        // so at most one branch fires per call. For example, on the budget page only the third
        // check matches, and it pushes the accounts page under TAG_ACCOUNTS_FRAGMENT.
        if (TAG_WELCOME_FRAGMENT.equals(currentFragment.getTag())) {
            addFragment(new StarterWizardCurrenciesFragment(), TAG_CURRENCIES_SELECTOR_FRAGMENT);
        }

        if (TAG_CURRENCIES_SELECTOR_FRAGMENT.equals(currentFragment.getTag())) {
            addFragment(new StarterWizardBudgetFragment(), TAG_BUDGET_FRAGMENT);
        }

        if (TAG_BUDGET_FRAGMENT.equals(currentFragment.getTag())) {
            addFragment(new StarterWizardAccountsFragment(), TAG_ACCOUNTS_FRAGMENT);
        }

        if (TAG_ACCOUNTS_FRAGMENT.equals(currentFragment.getTag())) {
            addFragment(new StarterWizardPlanFragment(), TAG_PLAN_FRAGMENT);
        }

        if (TAG_PLAN_FRAGMENT.equals(currentFragment.getTag())) {
            addFragment(new StarterWizardCompletedFragment(), TAG_COMPLETED_FRAGMENT);
        }

        if (TAG_COMPLETED_FRAGMENT.equals(currentFragment.getTag())) {
            complete();
        }
    }

    /**
     * Logs the goal first, then sets the result before finish() so the caller receives
     * RESULT_CODE_WIZARD_COMPLETED.
     */
    private void complete() {
        GoalLogger.getInstance(this).starterWizardCompleted();
        setResult(RESULT_CODE_WIZARD_COMPLETED);
        finish();
    }

    @Override
    public NextButtonHandler getNextButtonHandler() {
        // The activity itself is the handler, so a call to proceedNext on it lands in the method
        // above.
        return this;
    }

}
