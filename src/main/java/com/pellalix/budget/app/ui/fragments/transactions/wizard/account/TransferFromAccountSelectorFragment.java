/*
 * Picks the source account of a transfer. It loads the budget's accounts with a fixed transaction
 * kind of 5, keeps the list unfiltered, and on selection records the id as the transfer's source
 * before handing the wizard data to the host activity.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.account;

import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransferWizardData;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransferWizardListener;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class TransferFromAccountSelectorFragment extends BaseAccountSelectorFragment {

    public static final String KEY_WIZARD_DATA = "KEY_WIZARD_DATA";

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Transfer to account");
    }

    @Override
    protected AccountsListRequest createLoadRequest() {
        final AccountsListRequest request = new AccountsListRequest();
        final TransferWizardData wizardData = BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);
        request.budgetId = wizardData.getBudgetId();
        // The kind id is fixed here instead of coming from the wizard data, unlike the budget id.
        request.transactionKindId = 5;
        return request;
    }

    /**
     * No account is excluded, because no account has been chosen yet at this step.
     */
    @Override
    protected void filterAccounts(List<AccountListItem> accounts) {

    }

    @Override
    void onAccountSelected(ID accountId) {
        // The host activity must implement TransferWizardListener, or the cast throws.
        final TransferWizardData wizardData = BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);
        wizardData.setAccountFrom(accountId);
        ((TransferWizardListener)getActivity()).transferWizardOnFromAccountSelected(wizardData);
    }
}
