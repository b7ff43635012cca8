/*
 * Holds one shared cache type adapter per ORM table class, used to write and read lists of
 * accounts and budget transactions.
 */
package com.pellalix.budget.cache.service.database.adapters;

import com.pellalix.budget.cache.manager.CacheTypeAdapter;
import com.pellalix.budget.cache.manager.CacheableTypeAdapter;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;

public class OrmAdapters {

    /**
     * createInstance gives the reader an empty Account to fill for each list entry read back from
     * the cache.
     */
    public final static CacheTypeAdapter<Account> ACCOUNT = new CacheableTypeAdapter<Account>(Account.class) {
        @Override
        protected Account createInstance() throws Exception {
            return new Account();
        }
    };

    /**
     * Same pattern for transactions, producing an empty BudgetTransaction per entry.
     */
    public final static CacheTypeAdapter<BudgetTransaction> BUDGET_TRANSACTION = new CacheableTypeAdapter<BudgetTransaction>(BudgetTransaction.class) {
        @Override
        protected BudgetTransaction createInstance() throws Exception {
            return new BudgetTransaction();
        }
    };

}
