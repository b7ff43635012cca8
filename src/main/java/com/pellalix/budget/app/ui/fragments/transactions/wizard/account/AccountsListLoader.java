/*
 * Loads the accounts offered by the picker, asking the business service for those fitting a budget
 * and transaction kind.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.account;

import com.pellalix.budget.app.system.components.ui.loader.ILoader;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.core.BeanContext;

import java.util.List;

class AccountsListLoader implements ILoader<AccountsListRequest, List<AccountListItem>> {

    @Override
    public List<AccountListItem> onLoadData(BeanContext context, AccountsListRequest data) throws Exception {
        // Both values come from the request the fragment built; the returned list is passed on
        // unchanged.
        return context.getBusinessService().getAccountsForSelector(data.budgetId, data.transactionKindId);
    }
}
