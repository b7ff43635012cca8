/*
 * Backs the currency list step by forwarding each data call to the BusinessService taken from the
 * BeanContext in onCreate, so onCreate must run before any other method. Each RemoteException is
 * passed to the fragment's handleException and replaced by an empty list or by doing nothing, so
 * the fragment never sees it. The two wizard methods reach the hosting activity through the
 * fragment and cast it to IStarterWizardActivity.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.currencies;

import com.pellalix.budget.app.ui.activities.starterwizard.NextButtonHandler;
import com.pellalix.budget.app.ui.fragments.starterwizard.IStarterWizardActivity;
import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem;
import com.pellalix.budget.businessobjects.info.UserCurrencyInfo;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.BeanContext;

import java.util.ArrayList;
import java.util.List;

public class StarterWizardCurrenciesFragmentController implements StarterWizardCurrenciesFragment.Controller {

    private BusinessService businessService;
    private StarterWizardCurrenciesFragment fragment;

    @Override
    public void onCreate(BeanContext context, StarterWizardCurrenciesFragment fragment) {
        this.fragment = fragment;
        this.businessService = context.getBusinessService();
    }

    @Override
    public List<UserCurrencyInfo> getUserCurrencies() {
        try {
            return businessService.getUserCurrencies();
        } catch (RemoteException e) {
            fragment.handleException(e);
            // With an empty list the fragment shows the nothing-selected hint and keeps Next
            // disabled.
            return new ArrayList<>(0);
        }
    }

    @Override
    public List<CurrencyItem> getAllCurrencies() {
        try {
            return businessService.getAllCurrencies();
        } catch (RemoteException e) {
            fragment.handleException(e);
            return new ArrayList<>(0);
        }
    }

    @Override
    public void addUserCurrency(int currencyId) {
        try {
            businessService.addUserCurrency(currencyId);
        } catch (RemoteException e) {
            fragment.handleException(e);
        }
    }

    @Override
    public void refreshWizardFlow() {
        // Assumes the fragment is attached to an activity implementing IStarterWizardActivity;
        // otherwise the cast fails.
        IStarterWizardActivity activity = (IStarterWizardActivity) fragment.getActivity();
        activity.requestRefreshNextButtonStatus();
    }

    @Override
    public NextButtonHandler getNextButtonHandler() {
        IStarterWizardActivity activity = (IStarterWizardActivity) fragment.getActivity();
        return activity.getNextButtonHandler();
    }

}
