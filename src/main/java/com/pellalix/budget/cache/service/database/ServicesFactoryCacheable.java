/*
 * Factory for account and budget-transaction services that load from the database and then save
 * the result in the cache. factoryInit must run before either create method: it lets the base
 * class take the bean context and data, then captures the cache service that both created services
 * receive.
 */
package com.pellalix.budget.cache.service.database;

import com.pellalix.budget.cache.service.CacheService;
import com.pellalix.budget.cache.service.database.services.AccountsServiceCacheable;
import com.pellalix.budget.cache.service.database.services.BudgetTransactionsServiceCacheable;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.ServicesFactoryBase;
import com.pellalix.budget.databaseservices.service.data.AccountService;
import com.pellalix.budget.databaseservices.service.data.BudgetTransactionsService;

public class ServicesFactoryCacheable extends ServicesFactoryBase {

    private CacheService cacheService;

    @Override
    public void factoryInit(BeanContext beanContext, Data data) {
        super.factoryInit(beanContext, data);
        // Read after the base init; stays null if factoryInit is never called, and then both
        // services get a null cache service.
        this.cacheService = beanContext.getCacheService();
    }

    @Override
    public AccountService createAccountService() {
        // Each call builds a new service instance sharing the same data and cache service.
        return new AccountsServiceCacheable(data, cacheService);
    }

    @Override
    public BudgetTransactionsService createBudgetTransactionsService() {
        return new BudgetTransactionsServiceCacheable(data, cacheService);
    }

}
