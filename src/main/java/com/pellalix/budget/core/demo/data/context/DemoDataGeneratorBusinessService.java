/*
 * Business service for demo data generation that adds nothing to DemoBusinessService and passes
 * the bean context straight to it.
 */
package com.pellalix.budget.core.demo.data.context;

import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.demo.services.DemoBusinessService;

public class DemoDataGeneratorBusinessService extends DemoBusinessService {
    public DemoDataGeneratorBusinessService(BeanContext beanContext) {
        super(beanContext);
    }
}
