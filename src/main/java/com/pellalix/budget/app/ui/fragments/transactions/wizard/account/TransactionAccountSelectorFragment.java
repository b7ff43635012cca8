/*
 * Picks the account for a transaction in the wizard. It reads budget and kind from the wizard data
 * in its arguments, shows every loaded account unfiltered, and on selection stores the account id
 * in that data and hands it to the host activity.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.account;

import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardData;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardListener;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class TransactionAccountSelectorFragment extends BaseAccountSelectorFragment {

    public static final String KEY_WIZARD_DATA = "KEY_WIZARD_DATA";

    @Override
    protected AccountsListRequest createLoadRequest() {
        final AccountsListRequest request = new AccountsListRequest();
        // The wizard data must be present in the arguments; both request fields come from it.
        final TransactionWizardData wizardData = BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);
        request.budgetId = wizardData.getBudgetId();
        request.transactionKindId = wizardData.getKindId();
        return request;
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Account selector");
    }

    /**
     * Leaves the loaded list as is, so every account the service returns is offered.
     */
    @Override
    protected void filterAccounts(List<AccountListItem> accounts) {

    }

    @Override
    void onAccountSelected(ID accountId) {
        // The id is set on the data read from the arguments and then passed on. The host activity
        // has to implement TransactionWizardListener, or the cast throws.
        final TransactionWizardData wizardData = BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);
        wizardData.setAccountId(accountId);
        ((TransactionWizardListener)getActivity()).transactionWizardOnAccountSelected(wizardData);
    }
}
