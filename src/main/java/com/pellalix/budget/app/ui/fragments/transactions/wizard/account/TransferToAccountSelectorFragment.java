/*
 * Picks the destination account of a transfer. It loads the budget's accounts with a fixed
 * transaction kind of 6 and drops the already chosen source account from the list. On selection it
 * records the id as the destination and hands the wizard data to the host activity.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.account;

import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransferWizardData;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransferWizardListener;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.core.id.ID;

import java.util.Iterator;
import java.util.List;

public class TransferToAccountSelectorFragment extends BaseAccountSelectorFragment {

    public static final String KEY_WIZARD_DATA = "KEY_WIZARD_DATA";

    @Override
    protected AccountsListRequest createLoadRequest() {
        final AccountsListRequest request = new AccountsListRequest();
        final TransferWizardData wizardData = BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);
        request.budgetId = wizardData.getBudgetId();
        // A fixed kind id, different from the one the source picker sends.
        request.transactionKindId = 6;
        return request;
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Transfer from account");
    }

    @Override
    protected void filterAccounts(List<AccountListItem> accounts) {
        final TransferWizardData wizardData = BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);
        // An explicit iterator is used because its remove is the supported way to drop items
        // mid-loop; removing through the list inside a for-each would throw
        // ConcurrentModificationException.
        for (Iterator<AccountListItem> i = accounts.iterator(); i.hasNext();) {
            AccountListItem accountListItem = i.next();
            if (accountListItem.getId().equals(wizardData.getAccountFrom())) {
                i.remove();
            }
        }
    }

    @Override
    void onAccountSelected(ID accountId) {
        // The host activity must implement TransferWizardListener, or the cast throws.
        final TransferWizardData wizardData = BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);
        wizardData.setAccountTo(accountId);
        ((TransferWizardListener)getActivity()).transferWizardOnToAccountSelected(wizardData);
    }
}
