/*
 * Factory for account and budget-transaction services that try to read results from the cache
 * before querying the database. factoryInit must run before either create method: it lets the base
 * class take the bean context and data, then captures the cache service passed to both services.
 */
package com.pellalix.budget.cache.service.database;

import com.pellalix.budget.cache.service.CacheService;
import com.pellalix.budget.cache.service.database.services.AccountsServiceCached;
import com.pellalix.budget.cache.service.database.services.BudgetTransactionsServiceCached;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.ServicesFactoryBase;
import com.pellalix.budget.databaseservices.service.data.AccountService;
import com.pellalix.budget.databaseservices.service.data.BudgetTransactionsService;

public class ServicesFactoryCached extends ServicesFactoryBase {

    private CacheService cacheService;

    @Override
    public void factoryInit(BeanContext beanContext, Data data) {
        super.factoryInit(beanContext, data);
        // Stays null if factoryInit is skipped, so services created afterwards would hold a null
        // cache service.
        this.cacheService = beanContext.getCacheService();
    }

    @Override
    public AccountService createAccountService() {
        return new AccountsServiceCached(data, cacheService);
    }

    @Override
    public BudgetTransactionsService createBudgetTransactionsService() {
        return new BudgetTransactionsServiceCached(data, cacheService);
    }

}
