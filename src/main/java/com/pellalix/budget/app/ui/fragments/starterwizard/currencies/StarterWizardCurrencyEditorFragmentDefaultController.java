/*
 * Carries out the editor dialog's actions by calling the BusinessService, which it takes from the
 * fragment rather than from the BeanContext. Each RemoteException goes to the fragment's
 * handleException; getCurrencyItem then returns null, and the three change methods just return.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.currencies;

import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.BeanContext;

public class StarterWizardCurrencyEditorFragmentDefaultController implements StarterWizardCurrencyEditorFragment.Controller {

    private BusinessService businessService;
    private StarterWizardCurrencyEditorFragment fragment;

    @Override
    public void onCreate(BeanContext context, StarterWizardCurrencyEditorFragment fragment) {
        this.fragment = fragment;
        this.businessService = fragment.getBusinessService();
    }

    @Override
    public CurrencyItem getCurrencyItem(int currencyId) {
        try {
            return businessService.getCurrency(currencyId);
        } catch (RemoteException e) {
            fragment.handleException(e);
            // The dialog checks for null and leaves the title unchanged.
            return null;
        }
    }

    @Override
    public void rearrangeUp(int currencyId) {
        try {
            // The dialog wires this only when its up flag is true, which the list fragment sets
            // for every row but the first.
            businessService.moveUserCurrencyPriorityUp(currencyId);
        } catch (RemoteException e) {
            fragment.handleException(e);
        }
    }

    @Override
    public void rearrangeDown(int currencyId) {
        try {
            businessService.moveUserCurrencyPriorityDown(currencyId);
        } catch (RemoteException e) {
            fragment.handleException(e);
        }
    }

    @Override
    public void removeCurrency(int currencyId) {
        try {
            businessService.removeUserCurrency(currencyId);
        } catch (RemoteException e) {
            fragment.handleException(e);
        }
    }

}
