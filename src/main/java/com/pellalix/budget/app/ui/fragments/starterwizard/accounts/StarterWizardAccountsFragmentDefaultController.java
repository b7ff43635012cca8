/*
 * Supplies the accounts step with data from the business service, which it takes from the bean
 * context in onCreate. It reaches the wizard through the fragment's current activity, cast to
 * IStarterWizardActivity. Remote failures are handled per call. The account and currency-info
 * lookups report the exception to the fragment and return an empty list or null. The currency id
 * lookup silently falls back to id 1.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.accounts;

import com.pellalix.budget.app.ui.activities.starterwizard.NextButtonHandler;
import com.pellalix.budget.app.ui.fragments.starterwizard.IStarterWizardActivity;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.core.BeanContext;

import java.util.ArrayList;
import java.util.List;

public class StarterWizardAccountsFragmentDefaultController implements
        StarterWizardAccountsFragment.Controller {

    private BusinessService businessService;
    private StarterWizardAccountsFragment fragment;

    @Override
    public void onCreate(BeanContext context, StarterWizardAccountsFragment component) {
        this.fragment = component;
        businessService = context.getBusinessService();
    }

    @Override
    public List<AccountListItem> getUserAccounts() {
        try {
            return businessService.getAccounts(AccountFilter.MyAndActive);
        } catch (RemoteException e) {
            fragment.handleException(e);
            // An empty list leaves every suggestion unmatched and the next button disabled.
            return new ArrayList<>(0);
        }
    }

    @Override
    public int getUserMainCurrencyId() {
        try {
            return businessService.getDefaultCurrencyId();
        } catch (RemoteException e) {
            return 1;
        }
    }

    public CurrencyInfo getMainCurrency() {
        try {
            // Goes through getUserMainCurrencyId, so a failed id lookup still produces a currency
            // request, for the fallback id.
            return businessService.getCurrencyInfo(getUserMainCurrencyId());
        } catch (RemoteException e) {
            fragment.handleException(e);
            return null;
        }
    }

    public void refreshWizardFlow() {
        ((IStarterWizardActivity) fragment.getActivity()).requestRefreshNextButtonStatus();
    }

    @Override
    public NextButtonHandler getNextButtonHandler() {
        return ((IStarterWizardActivity) fragment.getActivity()).getNextButtonHandler();
    }
}
