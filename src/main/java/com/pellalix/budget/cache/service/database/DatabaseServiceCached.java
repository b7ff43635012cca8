/*
 * Builds a database service that uses ServicesFactoryCached to create its data services, so
 * account and some transaction queries are answered from the cache before falling back to the
 * database.
 */
package com.pellalix.budget.cache.service.database;

import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.impl.DatabaseServiceImpl;
import com.pellalix.budget.databaseservices.impl.ServicesFactory;

public class DatabaseServiceCached extends DatabaseServiceImpl {

    public DatabaseServiceCached(BeanContext beanContext) throws Exception {
        super(beanContext);
    }

    @Override
    protected ServicesFactory createFactory() {
        return new ServicesFactoryCached();
    }

}
