/*
 * Connects the name-and-amount fragment to the wizard's shared AccountWizardData, fetched from the
 * hosting activity in onCreate. Getters expose the current values. Each setter writes its value
 * and then asks the activity to refresh Prev/Next, so the Finish button tracks whether the
 * required fields are filled.
 */
package com.pellalix.budget.app.ui.activities.account.wizard;

import com.pellalix.budget.app.ui.fragments.accounts.wizard.NameAndAmountFragment;
import com.pellalix.budget.core.BeanContext;

import java.math.BigDecimal;

class NameAndAmountFragmentController implements NameAndAmountFragment.Controller {

    private AccountWizardData data;
    private AddAccountWizardActivity activity;

    @Override
    public void onCreate(BeanContext context, NameAndAmountFragment fragment) {
        // The cast requires the fragment to be hosted by AddAccountWizardActivity; any other host
        // class throws ClassCastException.
        activity = (AddAccountWizardActivity) fragment.getActivity();
        data = activity.getAccountWizardData();
    }

    @Override
    public String getName() {
        return data.getName();
    }

    @Override
    public BigDecimal getBalance() {
        return data.getInitialBalance();
    }

    @Override
    public BigDecimal getBalanceLimit() {
        return data.getBalanceLimit();
    }

    @Override
    public void setName(String name) {
        data.setName(name);
        activity.refreshPrevNextButtons();
    }

    @Override
    public void setInitialBalance(BigDecimal balance) {
        data.setInitialBalance(balance);
        activity.refreshPrevNextButtons();
    }

    @Override
    public int getCurrencyId() {
        // The stored Integer is unboxed here, so this must only be called once a currency has been
        // chosen or forced; a null value throws NullPointerException.
        return data.getCurrencyId();
    }

    @Override
    public Integer getIconId() {
        return data.getIconId();
    }

}
