/*
 * Cache record holding a budget id together with the transactions stored for that budget, written
 * and read as one item under fixed field keys.
 */
package com.pellalix.budget.cache.service.database.items;

import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.cache.service.database.adapters.OrmAdapters;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;

import java.util.List;

public class ListTransactionsForBudget implements Cacheable {

    public List<BudgetTransaction> listTransactions;
    public ID budgetId;

    @Override
    public void cacheWrite(CacheWriter writer) throws Exception {
        writer.writeId("budgetId", this.budgetId);
        writer.writeList("listTransactions", OrmAdapters.BUDGET_TRANSACTION, listTransactions);
    }

    @Override
    public void cacheRead(CacheReader reader) throws Exception {
        // Read keys must match the write keys; the transactions are rebuilt through the shared
        // BUDGET_TRANSACTION adapter, which creates each BudgetTransaction before it is filled.
        this.budgetId = reader.readId("budgetId");
        this.listTransactions = reader.readList("listTransactions", OrmAdapters.BUDGET_TRANSACTION);
    }

}
