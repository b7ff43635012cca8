/*
 * Builds a database service that uses ServicesFactoryCacheable to create its data services, so
 * account and transaction query results are saved to the cache after each database read.
 */
package com.pellalix.budget.cache.service.database;

import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.impl.DatabaseServiceImpl;
import com.pellalix.budget.databaseservices.impl.ServicesFactory;

public class DatabaseServiceCacheable extends DatabaseServiceImpl {

    public DatabaseServiceCacheable(BeanContext beanContext) throws Exception {
        super(beanContext);
    }

    @Override
    protected ServicesFactory createFactory() {
        return new ServicesFactoryCacheable();
    }

}
