/*
 * Bridges the currency chooser fragment to the wizard activity. It takes the activity's shared
 * AccountWizardData in onCreate, writes the picked currency into it, and asks the activity to
 * re-evaluate its Prev/Next buttons or to advance the wizard.
 */
package com.pellalix.budget.app.ui.activities.account.wizard;

import com.pellalix.budget.app.ui.fragments.accounts.wizard.AccountCurrencyChooserFragment;
import com.pellalix.budget.core.BeanContext;

class AccountCurrencyChooserFragmentController implements AccountCurrencyChooserFragment.Controller {

    private AccountWizardData data;
    private AddAccountWizardActivity activity;

    @Override
    public void onCreate(BeanContext context, AccountCurrencyChooserFragment fragment) {
        activity = (AddAccountWizardActivity) fragment.getActivity();
        data = activity.getAccountWizardData();
    }

    @Override
    public void setCurrencyId(int id) {
        // Refreshing after the write is what enables Next, because the activity enables Next on
        // this step only once the currency is non-null.
        data.setCurrencyId(id);
        activity.refreshPrevNextButtons();
    }

    @Override
    public Integer getCurrencyId() {
        return data.getCurrencyId();
    }

    @Override
    public void onSelected() {
        activity.performClickNext();
    }

}
