/*
 * Wraps the accounts and budgets that transaction auto-sync walks, giving each a type-prefixed
 * key.
 */
package com.pellalix.budget.syncservices.transactionsautosync

import com.pellalix.budget.databaseservices.db.orm.tables.Account
import com.pellalix.budget.databaseservices.db.orm.tables.Budget

sealed class SyncEntity {
    abstract val entityId: String

    class AccountEntity(val account: Account) : SyncEntity() {
        /**
         * The prefix keeps keys distinct across types: an account and a budget both with id 5 give
         * "Account-5" and "Budget-5".
         */
        override val entityId: String
            get() = "Account-${account.id}"
    }

    class BudgetEntity(val budget: Budget) : SyncEntity() {
        override val entityId: String
            get() = "Budget-${budget.id}"
    }
}
