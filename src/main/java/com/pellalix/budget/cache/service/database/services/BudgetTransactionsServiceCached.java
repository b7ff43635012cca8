/*
 * Budget-transaction service that, for budget-only filters, returns the transactions cached under
 * the budget id and otherwise, or on a failed read, runs the normal database query. A cache hit
 * returns only what the cacheable service stored, which it caps at 20 items, not the full list.
 */
package com.pellalix.budget.cache.service.database.services;

import com.pellalix.budget.cache.service.CacheNotFoundException;
import com.pellalix.budget.cache.service.CacheService;
import com.pellalix.budget.cache.service.database.items.ListTransactionsForBudget;
import com.pellalix.budget.cache.util.CacheUtil;
import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.data.BudgetTransactionsServiceImpl;

import java.util.List;

public class BudgetTransactionsServiceCached extends BudgetTransactionsServiceImpl{

    private final CacheService cacheService;

    public BudgetTransactionsServiceCached(Data data, CacheService cacheService) {
        super(data);
        this.cacheService = cacheService;
    }

    @Override
    public List<BudgetTransaction> getList(TransactionsFilter filter) throws DatabaseException {
        try {
            if(filter.isForOnlyBudgetSelectorFilter()){
                // Fills a fresh record from the entry stored for this budget id.
                ListTransactionsForBudget listTransactionsForBudget = cacheService.readCache(new ListTransactionsForBudget(), filter.budgetId);
                CacheUtil.checkNotNull(listTransactionsForBudget.listTransactions);
                return listTransactionsForBudget.listTransactions;
            }
        }
        catch (Exception e) {
            // An exception from the read or the null check goes to CacheNotFoundException.handle;
            // if it returns normally, control falls through to the database query.
            CacheNotFoundException.handle(e);
        }
        // Reached for every other filter shape and after a handled cache failure; the result is
        // not written to the cache here.
        return super.getList(filter);
    }

}
