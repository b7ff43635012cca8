/*
 * Budget-transaction service that runs the normal query and, when the filter selects by budget
 * only, saves up to the first 20 transactions in the cache under the budget id. The full list is
 * always returned to the caller; BudgetTransactionsServiceCached reads the saved entry back.
 */
package com.pellalix.budget.cache.service.database.services;

import com.pellalix.budget.cache.service.CacheService;
import com.pellalix.budget.cache.service.database.items.ListTransactionsForBudget;
import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.data.BudgetTransactionsServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class BudgetTransactionsServiceCacheable extends BudgetTransactionsServiceImpl {

    private final CacheService cacheService;

    public BudgetTransactionsServiceCacheable(Data data, CacheService cacheService) {
        super(data);
        this.cacheService = cacheService;
    }

    @Override
    public List<BudgetTransaction> getList(TransactionsFilter filter) throws DatabaseException {
        List<BudgetTransaction> list = super.getList(filter);

        // Only this filter shape is cached, because the entry key is the budget id alone.
        if (filter.isForOnlyBudgetSelectorFilter()) {
            ListTransactionsForBudget listTransactionsForBudget = new ListTransactionsForBudget();
            listTransactionsForBudget.budgetId = filter.budgetId;
            listTransactionsForBudget.listTransactions = new ArrayList<BudgetTransaction>(20);

            // Copies at most 20 items: a result of 35 stores its first 20, a result of 7 stores
            // all 7, and an empty result stores an empty list.
            for (int i = 0; i < 20 && i < list.size(); i++) {
                BudgetTransaction transaction = list.get(i);
                listTransactionsForBudget.listTransactions.add(transaction);
            }

            // Saving under the budget id replaces the entry for that budget with the latest query
            // result.
            cacheService.saveCache(listTransactionsForBudget, filter.budgetId);
        }

        return list;
    }

}
