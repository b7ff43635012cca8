/*
 * Loads account list items by passing the request's filter and force-include id to the business
 * service, leaving any exception to the loader framework.
 */
package com.pellalix.budget.app.ui.fragments.transactions.edit;

import com.pellalix.budget.app.system.components.ui.loader.ILoader;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.core.BeanContext;

import java.util.List;

class AccountsLoader implements ILoader<AccountsRequest, List<AccountListItem>> {
    @Override
    public List<AccountListItem> onLoadData(BeanContext context, AccountsRequest request) throws Exception {
        return context.getBusinessService().getAccounts(request.filter, request.forceInclude);
    }
}
