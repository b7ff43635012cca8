/*
 * BeanFactory variant that supplies the cached implementations of the business and database
 * services in place of the base ones, each constructed from the BeanContext handed to its hook.
 */
package com.pellalix.budget.core.variants;

import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.cache.service.business.BusinessServiceCached;
import com.pellalix.budget.cache.service.database.DatabaseServiceCached;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.BeanFactory;
import com.pellalix.budget.databaseservices.service.DatabaseService;

public class BeanFactoryCached extends BeanFactory
{
    @Override
    protected BusinessService createBusinessService(BeanContext beanContext)
    {
        return new BusinessServiceCached(beanContext);
    }

    /**
     * Declared to throw, so creating the database service may fail with a checked exception.
     */
    @Override
    protected DatabaseService createDatabaseService(BeanContext beanContext) throws Exception
    {
        return new DatabaseServiceCached(beanContext);
    }
}
