/*
 * Groups per-currency summary rows into three lists: own accounts, others' accounts, and all
 * accounts.
 */
package com.pellalix.budget.businessobjects.list;

import java.util.List;

public interface AccountsSummary {
    List<AccountsSummaryItem> getMyAccounts();
    List<AccountsSummaryItem> getOthersAccounts();
    List<AccountsSummaryItem> getAllAccounts();
}
