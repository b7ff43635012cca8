/*
 * Connects the starter wizard's plan step to the business service and to the host activity.
 * onCreate stores the fragment and the service taken from the bean context, and every other method
 * depends on that having run first. Budget and plan lookups catch RemoteException and return an
 * empty list or null instead. setActivePlan either creates a plan or changes the dates of the
 * budget's first active plan. Wizard navigation calls reach the host through the fragment's
 * activity.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.plan;

import com.pellalix.budget.app.ui.activities.starterwizard.NextButtonHandler;
import com.pellalix.budget.app.ui.fragments.starterwizard.IStarterWizardActivity;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.businessdto.BudgetPlanDatesUpdate;
import com.pellalix.budget.businessservices.businessdto.SaveNewPlanDto;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.BudgetFilter;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class StarterWizardPlanFragmentDefaultController implements
        StarterWizardPlanFragment.Controller {

    private StarterWizardPlanFragment fragment;
    private BusinessService businessService;

    @Override
    public void onCreate(BeanContext beanContext, StarterWizardPlanFragment fragment) {
        this.fragment = fragment;
        businessService = beanContext.getBusinessService();
    }

    @Override
    public void refreshWizardFlow() {
        // The host activity must implement IStarterWizardActivity, otherwise this cast throws.
        IStarterWizardActivity activity =
                (IStarterWizardActivity) fragment.getActivity();
        activity.requestRefreshNextButtonStatus();
    }

    @Override
    public NextButtonHandler getNextButtonHandler() {
        IStarterWizardActivity activity =
                (IStarterWizardActivity) fragment.getActivity();
        return activity.getNextButtonHandler();
    }

    @Override
    public List<BudgetListItem> getBudgets() {
        try {
            return businessService.getBudgets(BudgetFilter.MyAndActual);
        } catch (RemoteException e) {
            // A remote failure is reported as no budgets, so callers cannot tell an error from an
            // empty result.
            return new ArrayList<>(0);
        }
    }

    @Override
    public BudgetPlanInfo getActivePlan(ID budgetId) {
        try {
            List<BudgetPlanInfo> activePlans = businessService.getActivePlans(budgetId);
            // Only the first active plan is used, in the order the service returns them. A null
            // result means either no active plan or, below, a failed lookup.
            if (!activePlans.isEmpty()) {
                return activePlans.get(0);
            } else {
                return null;
            }

        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public void setActivePlan(ID budgetId, LocalDate startDate, LocalDate endDate) {
        try {
            List<BudgetPlanInfo> activePlans = businessService.getActivePlans(budgetId);
            BudgetPlanInfo activePlan = activePlans.isEmpty() ? null : activePlans.get(0);
            if (activePlan == null) {
                // The budget has no active plan, so a new plan is created here; a failed lookup
                // goes to the handler below instead.
                SaveNewPlanDto schemeDto = new SaveNewPlanDto();
                schemeDto.budgetId = budgetId;
                schemeDto.startDate = startDate;
                schemeDto.endDate = endDate;
                businessService.saveNewBudgetPlan(schemeDto);
            } else {
                // An active plan already exists, so only its start and end dates are replaced,
                // keyed by its id.
                BudgetPlanDatesUpdate updateDto = new BudgetPlanDatesUpdate();
                updateDto.budgetPlanId = activePlan.getId();
                updateDto.newStartDate = startDate;
                updateDto.newEndDate = endDate;
                businessService.updateBudgetPlanDates(updateDto);
            }
        } catch (RemoteException e) {
            // Failures of the lookup, the save or the update all end here, and the method returns
            // normally in every case.
            RemoteException.handleStatic(e);
        }
    }
}
