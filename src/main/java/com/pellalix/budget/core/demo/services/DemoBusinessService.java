/*
 * Business service for demo mode that never asks for the starter wizard, skips the Firebase token
 * check and lets callers suppress cache invalidation.
 */
package com.pellalix.budget.core.demo.services;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.impl.BusinessServiceBase;
import com.pellalix.budget.core.BeanContext;

public class DemoBusinessService extends BusinessServiceBase {
    /**
     * Starts true; while false, invalidateCache does nothing and the base cache is left as it is
     * until the flag is set back to true.
     */
    private boolean triggerCacheInvalidation = true;

    public DemoBusinessService(BeanContext beanContext) {
        super(beanContext);
    }

    @Override
    public boolean isNeedRunStarterWizard() throws RemoteException {
        return false;
    }

    @Override
    protected void invalidateCache() {
        if (triggerCacheInvalidation) {
            super.invalidateCache();
        }
    }

    public void setTriggerCacheInvalidation(boolean triggerCacheInvalidation) {
        this.triggerCacheInvalidation = triggerCacheInvalidation;
    }

    @Override
    public void checkFirebaseToken() throws RemoteException {

    }
}
