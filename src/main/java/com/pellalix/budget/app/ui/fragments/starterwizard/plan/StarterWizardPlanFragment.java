/*
 * Wizard step that sets an active plan for one budget by swapping three sub-pages in one
 * container: a budget list, a date page and a no-budgets page. onCreate loads the budgets from the
 * controller and picks the page from their count and any saved state. fillView builds the matching
 * StarterWizardPlanView, places it in the container and asks the controller to refresh the wizard,
 * which re-reads isNextButtonEnabled. Sub-pages call back through package-private methods to
 * switch budget, open the skip confirmation or store a plan. Next is forwarded to the controller's
 * NextButtonHandler.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.activities.starterwizard.IStarterWizardFragment;
import com.pellalix.budget.app.ui.fragments.starterwizard.IStarterWizardController;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.core.id.ID;

import java.util.List;

import org.joda.time.LocalDate;

public class StarterWizardPlanFragment extends AppFragment
        implements IStarterWizardFragment {
    /**
     * These page codes are written to saved state under KEY_VIEW_TYPE and read back in onCreate.
     * fillView's switch has a case for each one.
     */
    private static final int VIEW_TYPE_DATES = 1;
    private static final int VIEW_TYPE_BUDGET_SELECTOR = 2;
    private static final int VIEW_TYPE_COLLABORATE_SKIP = 3;
    private static final String KEY_VIEW_TYPE = "KEY_VIEW_TYPE";
    private static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
    private ViewGroup viewTypeContainer;
    private Controller controller;
    private int activeViewType;
    private List<BudgetListItem> budgetsList;
    private BudgetListItem budget;
    private StarterWizardPlanView starterWizardPlanView;
    /**
     * Each fillView branch and savePlan reset this flag and then call refreshWizardFlow, so the
     * wizard sees the new value.
     */
    private boolean isNextButtonEnabled = false;

    @Override
    public Class<? extends ComponentController> getDefaultControllerClass() {
        return StarterWizardPlanFragmentDefaultController.class;
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Planning");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = (Controller) obtainController();
        // Only saved state is read here, so on a fresh start budgetId is null and no budget is
        // remembered.
        Bundle args = savedInstanceState != null ? savedInstanceState : null;
        ID budgetId = args != null ? BundleUtil.getId(args, KEY_BUDGET_ID) : null;

        budgetsList = controller.getBudgets();

        // Restores the budget chosen before recreation by matching IDs. With no saved ID nothing
        // matches, and budget stays null.
        for (BudgetListItem item : budgetsList) {
            if (item.getId().equals(budgetId)) {
                this.budget = item;
            }
        }

        // The page depends on the budget count. With 0 budgets the no-budgets page is shown. With
        // 1 budget, that budget is selected and its dates are shown. With 2 or more, the list is
        // shown unless the fragment is being recreated; for example, after a rotation with 3
        // budgets on the dates page, the saved page and budget are reused.
        if (budgetsList.size() == 0) {
            activeViewType = VIEW_TYPE_COLLABORATE_SKIP;
            budget = null;
        } else if (budgetsList.size() == 1) {
            budget = budgetsList.get(0);
            activeViewType = VIEW_TYPE_DATES;
        } else {
            if (savedInstanceState == null) {
                activeViewType = VIEW_TYPE_BUDGET_SELECTOR;
            } else {
                // Precondition: a non-null bundle here came from onSaveInstanceState, which always
                // writes KEY_VIEW_TYPE.
                activeViewType = BundleUtil.getInteger(savedInstanceState, KEY_VIEW_TYPE).intValue();
                // Falls back to the list when the saved budget is no longer among the loaded ones,
                // because the dates page dereferences budget.
                if (activeViewType == VIEW_TYPE_DATES && budget == null) {
                    activeViewType = VIEW_TYPE_BUDGET_SELECTOR;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BundleUtil.put(outState, KEY_VIEW_TYPE, Integer.valueOf(activeViewType));
        if (budget != null) {
            BundleUtil.put(outState, KEY_BUDGET_ID, budget.getId());
        }
        // Lets the active sub-page add its own fields, such as the dates page's start and end, to
        // the same bundle.
        if (starterWizardPlanView != null) {
            starterWizardPlanView.saveState(outState);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_starter_wizard_plan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewTypeContainer =
                view.findViewById(R.id.Fragment_StarterWizard_Plan_ViewContainer);

        // The page is rebuilt without animation first. The dates page then replaces the stored
        // plan dates with the ones the user had before recreation.
        fillView(false);
        if (savedInstanceState != null) {
            starterWizardPlanView.restoreState(savedInstanceState);
        }
    }

    private void fillView(boolean animate) {
        switch (activeViewType) {
            case VIEW_TYPE_DATES: {
                getAnalyticsAgent().viewStatus("Content", "Fill dates");
                StarterWizardPlanDatesView datesView = new StarterWizardPlanDatesView(this);
                datesView.setShowBudgetSelectorBtn(budgetsList.size() > 1);
                // A null plan leaves the date pickers empty. Next starts enabled only when the
                // budget already has an active plan; otherwise savePlan turns it on once a current
                // interval is stored.
                BudgetPlanInfo plan = controller.getActivePlan(budget.getId());
                datesView.setBudgetPlan(plan);
                datesView.setBudgetName(budget.getName());

                starterWizardPlanView = datesView;
                isNextButtonEnabled = plan != null;

                break;
            }
            case VIEW_TYPE_BUDGET_SELECTOR: {
                getAnalyticsAgent().viewStatus("Content", "Select budget");
                StarterWizardPlanBudgetChooserView chooserView =
                        new StarterWizardPlanBudgetChooserView(this);
                chooserView.setItems(budgetsList);

                starterWizardPlanView = chooserView;
                // Next stays off until a budget is picked and a current interval is stored on the
                // dates page.
                isNextButtonEnabled = false;
                break;
            }
            case VIEW_TYPE_COLLABORATE_SKIP: {
                getAnalyticsAgent().viewStatus("Content", "Skip step");
                starterWizardPlanView =
                        new StarterWizardPlanCollaborateSkipView(this);
                // With nothing to plan, the user may move on directly.
                isNextButtonEnabled = true;
                break;
            }
        }

        // Set before createView, because sub-pages log their clicks through this agent.
        starterWizardPlanView.setAnalyticsAgent(getAnalyticsAgent());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View initView = starterWizardPlanView.createView(inflater, viewTypeContainer);
        // User-triggered switches fade; the first build in onViewCreated is immediate.
        if (animate) {
            ViewGroupUtils.removeAllViewsWithFadeAnimation(viewTypeContainer);
            ViewGroupUtils.addViewWithFadeAnimation(viewTypeContainer, initView);
        } else {
            viewTypeContainer.removeAllViews();
            viewTypeContainer.addView(initView);
        }

        controller.refreshWizardFlow();
    }

    @Override
    public boolean isNextButtonEnabled() {
        return isNextButtonEnabled;
    }

    @Override
    public void onNextButtonPressed() {
        controller.getNextButtonHandler().proceedNext();
    }

    void chooseAnotherBudget() {
        activeViewType = VIEW_TYPE_BUDGET_SELECTOR;
        fillView(true);
    }

    /**
     * budget keeps its previous value when no ID matches. The no-budgets page is therefore reached
     * here only if no budget was ever chosen.
     */
    void setBudgetId(ID budgetId) {
        for (BudgetListItem item : budgetsList) {
            if (item.getId().equals(budgetId)) {
                this.budget = item;
            }
        }
        if (this.budget != null) {
            activeViewType = VIEW_TYPE_DATES;
        } else {
            activeViewType = VIEW_TYPE_COLLABORATE_SKIP;
        }

        fillView(true);
    }

    void skipPlanning() {
        SkipPlanningPageDialogFragment skipPlanningPageDialogFragment = new SkipPlanningPageDialogFragment();
        // Confirming in the dialog advances the wizard through its NextButtonHandler without
        // storing a plan.
        skipPlanningPageDialogFragment.show(getFragmentManager(), "TAG_DIALOG_SKIP_PLANNING_CONFIRMATION");
    }

    /**
     * Precondition: budget is set. This holds because only the dates page calls this method, and
     * that page is built only when a budget exists.
     */
    void savePlan(LocalDate startDate, LocalDate endDate) {
        controller.setActivePlan(budget.getId(), startDate, endDate);
        isNextButtonEnabled = true;
        controller.refreshWizardFlow();
    }

    /**
     * Data and wizard access the fragment needs. refreshWizardFlow and getNextButtonHandler are
     * not declared here, so they come from the extended interfaces.
     */
    public interface Controller
            extends ComponentController<StarterWizardPlanFragment>, IStarterWizardController {

        BudgetPlanInfo getActivePlan(ID budgetId);

        List<BudgetListItem> getBudgets();

        void setActivePlan(ID budgetId, LocalDate startDate, LocalDate endDate);
    }
}
