/*
 * Loads the accounts summary for AccountsSummaryFragment's load manager; it takes no request data
 * and returns the business service's summary as it is.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list;

import com.pellalix.budget.app.system.components.ui.loader.ILoader;
import com.pellalix.budget.businessobjects.list.AccountsSummary;
import com.pellalix.budget.core.BeanContext;

public class AccountsSummaryFragmentLoader implements ILoader<Void, AccountsSummary> {
    @Override
    public AccountsSummary onLoadData(BeanContext context, Void request) throws Exception {
        return context.getBusinessService().getAccountsSummary();
    }
}
