/*
 * Default data source for the starter-wizard page, built on BusinessService. onCreate must run
 * first, since it stores the fragment and the service. Each getter calls the service, and on
 * RemoteException reports through the fragment and returns an empty list or null. The page then
 * shows the affected step as not done instead of failing.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard;

import com.pellalix.budget.businessobjects.info.UserCurrencyInfo;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.businessservices.spec.BudgetFilter;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

public class StarterWizardMainFragmentDefaultController implements StarterWizardMainFragment.Controller {

    private BusinessService businessService;
    private StarterWizardMainFragment fragment;

    /**
     * Both fields are used by every getter, so they are set before any data call.
     */
    @Override
    public void onCreate(BeanContext beanContext, StarterWizardMainFragment fragment) {
        this.fragment = fragment;
        this.businessService = beanContext.getBusinessService();
    }

    @Override
    public List<UserCurrencyInfo> getUserCurrencies() {
        try {
            return businessService.getUserCurrencies();
        } catch (RemoteException e) {
            fragment.handleException(e);
            // A fresh empty list makes the caller's isEmpty check choose the "not done" branch.
            return new ArrayList<>(0);
        }
    }

    @Override
    public List<BudgetListItem> getActiveBudgets() {
        try {
            return businessService.getBudgets(BudgetFilter.PerformTransactionsAndActual);
        } catch (RemoteException e) {
            fragment.handleException(e);
            return new ArrayList<>(0);
        }
    }

    @Override
    public List<AccountListItem> getUserOwnedAccounts() {
        try {
            return businessService.getAccounts(AccountFilter.MyAndActive);
        } catch (RemoteException e) {
            fragment.handleException(e);
            return new ArrayList<>(0);
        }
    }

    @Override
    public BudgetPlanInfo getActivePlan(ID budgetId) {
        try {
            List<BudgetPlanInfo> activePlans = businessService.getActivePlans(budgetId);
            if (!activePlans.isEmpty()) {
                return activePlans.get(0);
            } else {
                return null;
            }
        } catch (RemoteException e) {
            fragment.handleException(e);
            return null;
        }
    }
}
