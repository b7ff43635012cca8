/*
 * Default controller that links the budget step fragment to the business service and the hosting
 * wizard activity. onCreate must run first, because it stores the fragment and its business
 * service for the later calls. Budgets are fetched with a fixed filter, and a RemoteException
 * gives an empty list, so the fragment starts on the selector with Next disabled. Both wizard-flow
 * methods cast the fragment's activity to IStarterWizardActivity, so the host activity must
 * implement it.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.budget;

import com.pellalix.budget.app.ui.activities.starterwizard.NextButtonHandler;
import com.pellalix.budget.app.ui.fragments.starterwizard.IStarterWizardActivity;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.BudgetFilter;
import com.pellalix.budget.core.BeanContext;

import java.util.ArrayList;
import java.util.List;

public class StarterWizardBudgetFragmentDefaultController implements StarterWizardBudgetFragment.Controller {

    private StarterWizardBudgetFragment fragment;
    private BusinessService businessService;

    @Override
    public void onCreate(BeanContext context, StarterWizardBudgetFragment parentComponent) {
        this.fragment = parentComponent;
        this.businessService = parentComponent.getBusinessService();
    }

    @Override
    public List<BudgetListItem> getBudgets() {
        try {
            return businessService.getBudgets(BudgetFilter.PerformTransactionsAndActual);
        } catch (RemoteException ex) {
            // A remote failure is not reported; it looks the same as having no budgets.
            return new ArrayList<>();
        }
    }

    @Override
    public void refreshWizardFlow() {
        ((IStarterWizardActivity) fragment.getActivity()).requestRefreshNextButtonStatus();
    }

    @Override
    public NextButtonHandler getNextButtonHandler() {
        return ((IStarterWizardActivity) fragment.getActivity()).getNextButtonHandler();
    }
}
