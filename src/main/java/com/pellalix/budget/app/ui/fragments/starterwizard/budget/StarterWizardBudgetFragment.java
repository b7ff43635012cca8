/*
 * Hosts the budget step of the starter wizard. It loads budgets through its controller, keeps one
 * of four status codes and shows the matching panel inside a container view. Status starts as
 * selector when there are no budgets and as skip otherwise. It survives recreation through the
 * saved bundle and changes when a panel forces the selector, or when the creation or collaboration
 * activity returns success. Every refresh builds a new panel, fills it with the cached budgets,
 * and then asks the controller to refresh the wizard's Next button, which is enabled only while
 * the list is non-empty.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.budget;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.activities.budget.collaboratewizard.CollaborateWizardActivity;
import com.pellalix.budget.app.ui.activities.budget.wizard.BudgetCreatorWizardActivity;
import com.pellalix.budget.app.ui.activities.starterwizard.IStarterWizardFragment;
import com.pellalix.budget.app.ui.fragments.starterwizard.IStarterWizardController;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.view.SnackBuilder;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.core.demo.Demo;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class StarterWizardBudgetFragment extends AppFragment implements IStarterWizardFragment {

    /**
     * Adds budget loading to the generic component and wizard-flow hooks; the fragment reaches the
     * business service and the hosting activity only through this.
     */
    public interface Controller extends ComponentController<StarterWizardBudgetFragment>, IStarterWizardController {
        List<BudgetListItem> getBudgets();
    }


    /**
     * Saving the status means a recreated fragment shows the same panel, instead of recomputing it
     * from the budget count.
     */
    private static final String KEY_VIEW_STATUS = "KEY_VIEW_STATUS";

    /**
     * Replaced by a new panel on every refreshView; the old instance is dropped along with its
     * view.
     */
    private BudgetWizardStatusView statusView;
    private ViewGroup statusViewContainer;


    private int status;

    private Controller controller;
    private static final int STATUS_SELECTOR = 1;
    private static final int STATUS_SKIP = 2;
    private static final int STATUS_COMPLETED = 3;
    private static final int STATUS_COMPLETED_COLLABORATION = 4;

    /**
     * Cached list, reloaded only in onCreate and after a successful activity result; it feeds both
     * the panel rows and isNextButtonEnabled.
     */
    private List<BudgetListItem> budgets;

    @Override
    public Class<? extends ComponentController> getDefaultControllerClass() {
        return StarterWizardBudgetFragmentDefaultController.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before loadBudgets, which calls the controller.
        controller = obtainController();

        loadBudgets();

        // On a fresh start, an empty list leads to the selector so the user can create or join a
        // budget, and any budgets lead to the skip panel. On recreation, the saved status wins
        // even if the budget list has changed.
        if (savedInstanceState == null) {
            if (budgets.isEmpty())
                status = STATUS_SELECTOR;
            else
                status = STATUS_SKIP;
        } else {
            status = BundleUtil.getInteger(savedInstanceState, KEY_VIEW_STATUS);
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Budgets");
    }

    private void loadBudgets() {
        budgets = controller.getBudgets();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BundleUtil.put(outState, KEY_VIEW_STATUS, status);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_starter_wizard_budget, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusViewContainer = (ViewGroup) view.findViewById(R.id.Fragment_StarterWizard_Budget_StateViewContainer);
        // The first render is not animated; it also runs whenever the view is recreated,
        // rebuilding the panel for the current status.
        refreshView(false);
    }


    private void refreshView(boolean smoothly) {
        // Without a container, no panel is built, but the Next button refresh at the end still
        // runs.
        if (statusViewContainer != null) {
            View wizardView = null;

            switch (status) {
                case STATUS_SELECTOR: {
                    getAnalyticsAgent().viewStatus("Budget section", "Select budget");

                    statusView = new StatusViewSelector(this);
                }
                break;
                case STATUS_SKIP: {
                    getAnalyticsAgent().viewStatus("Budget section", "Already have budgets");
                    statusView = new StatusViewSkip(this);
                }
                break;
                case STATUS_COMPLETED: {
                    getAnalyticsAgent().viewStatus("Budget section", "Budget created");
                    statusView = new StatusViewCompleted(this, false);
                }
                break;
                case STATUS_COMPLETED_COLLABORATION: {
                    getAnalyticsAgent().viewStatus("Budget section", "Collaboration set up");
                    statusView = new StatusViewCompleted(this, true);
                }
                break;
            }

            // The agent is set first so clicks on the new panel are logged. fillBudgets runs after
            // createView because panels find their list container inside the inflated root.
            statusView.setAnalyticsAgent(getAnalyticsAgent());
            wizardView = statusView.createView(LayoutInflater.from(getContext()), statusViewContainer);

            statusView.fillBudgets(budgets);


            // Only showSelectorForce asks for the fade; the result handlers and the first render
            // swap views at once.
            if (smoothly) {
                ViewGroupUtils.removeAllViewsWithFadeAnimation(statusViewContainer);
                ViewGroupUtils.addViewWithFadeAnimation(statusViewContainer, wizardView);
            } else {
                statusViewContainer.removeAllViews();
                statusViewContainer.addView(wizardView);
            }
        }

        // Runs after every status or budget change so the activity re-reads isNextButtonEnabled.
        controller.refreshWizardFlow();
    }


    /**
     * Called by the skip and completed panels. Budgets are not reloaded, and nothing returns to
     * the earlier status except another activity result or recreation from saved state.
     */
    void showSelectorForce() {
        status = STATUS_SELECTOR;
        refreshView(true);
    }


    /**
     * These only need to differ from each other so onActivityResult can tell which activity
     * returned.
     */
    private static final int REQUEST_CODE_CREATE_BUDGET = 9286;
    private static final int REQUEST_CODE_BUDGET_COLLABORATION = 5769;

    void createNewBudget() {
        Intent intent = new Intent(getContext(), BudgetCreatorWizardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CREATE_BUDGET);
    }

    void collaborateWithAnotherUser() {
        // When Demo.isUiUnDemo returns true, the collaboration wizard is not launched.
        if (Demo.isUiUnDemo(this)) {
            return;
        }

        Intent intent = new Intent(getContext(), CollaborateWizardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_BUDGET_COLLABORATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // On success: switch status, reload so the new budget is listed and Next becomes enabled,
        // re-render, then activate the returned budget id. If activation fails, handleException
        // receives it, but the completed panel stays.
        if (requestCode == REQUEST_CODE_CREATE_BUDGET) {
            if (resultCode == BudgetCreatorWizardActivity.RESULT_BUDGET_CREATED) {
                status = STATUS_COMPLETED;
                loadBudgets();
                refreshView(false);

                ID budgetId = BundleUtil.getId(data, "RESULT_KEY_BUDGET_ID");
                try {
                    getBusinessService().setActiveBudget(budgetId);
                } catch (Exception ex) {
                    handleException(ex);
                }

            } else {
                // Any other result code leaves status and budgets unchanged; it only shows a short
                // snackbar and logs the cancellation.
                SnackBuilder.create(this).setText(R.string.Fragment_StarterWizard_Budget_CreationCancelled).setAccentTheme().showShort();
                getAnalyticsAgent().eventHappened("Create budget cancelled");
            }
        }

        // Same sequence as creation, but with the collaboration status, so the completed panel
        // shows the collaboration title.
        if (requestCode == REQUEST_CODE_BUDGET_COLLABORATION) {
            if (resultCode == CollaborateWizardActivity.RESULT_BUDGET_COLLABORATION_STARTED) {
                status = STATUS_COMPLETED_COLLABORATION;
                loadBudgets();
                refreshView(false);

                ID budgetId = BundleUtil.getId(data, "RESULT_KEY_BUDGET_ID");

                try {
                    getBusinessService().setActiveBudget(budgetId);
                } catch (Exception ex) {
                    handleException(ex);
                }
            } else {
                SnackBuilder.create(this).setText(R.string.Fragment_StarterWizard_Budget_CollaborationCancelled).setAccentTheme().showShort();
                getAnalyticsAgent().eventHappened("Collaboration cancelled");
            }
        }
    }

    @Override
    public boolean isNextButtonEnabled() {
        // Depends only on the cached list, not on status; an empty list, including one returned
        // after a remote failure, keeps Next disabled.
        return budgets.size() > 0;
    }

    @Override
    public void onNextButtonPressed() {
        controller.getNextButtonHandler().proceedNext();
    }
}
