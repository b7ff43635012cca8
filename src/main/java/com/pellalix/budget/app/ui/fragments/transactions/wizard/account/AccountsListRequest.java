/*
 * Carries the budget and transaction kind for one account-list load.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.account;

import com.pellalix.budget.core.id.ID;

class AccountsListRequest {

    ID budgetId;
    Integer transactionKindId;

}
