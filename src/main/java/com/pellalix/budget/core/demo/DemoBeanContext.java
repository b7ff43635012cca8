/*
 * A BeanContext built with DemoBeanFactory, so its services are the demo versions. It also holds
 * the DemoMode that is switched off on logout.
 */
package com.pellalix.budget.core.demo;

import android.content.Context;

import com.pellalix.budget.app.system.components.singleton.SingletonHolder;
import com.pellalix.budget.core.BeanContext;

public class DemoBeanContext extends BeanContext {

    private final DemoMode demoMode;

    public DemoBeanContext(Context context, DemoMode demoMode) {
        super(context, new DemoBeanFactory());
        this.demoMode = demoMode;
    }

    @Override
    public void logOut() throws Exception {
        // The base logout runs first; if it throws, disable is never reached and demo mode stays
        // on.
        super.logOut();
        demoMode.disable();
    }

    @Override
    public SingletonHolder getSingletonHolder() {
        return super.getSingletonHolder();
    }

}
