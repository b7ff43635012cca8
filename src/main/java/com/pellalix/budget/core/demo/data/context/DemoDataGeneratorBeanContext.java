/*
 * BeanContext for demo data generation: beans come from DemoDataGeneratorBeanFactory, and
 * getSyncTriggerService returns a no-op trigger service.
 */
package com.pellalix.budget.core.demo.data.context;

import android.content.Context;

import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.syncservices.trigger.SyncTriggerService;

public class DemoDataGeneratorBeanContext extends BeanContext {

    /**
     * Created once per context and returned by every getSyncTriggerService call, so all callers
     * share one instance.
     */
    private final SyncTriggerService syncTriggerService = new DataGeneratorSyncTriggerService();

    public DemoDataGeneratorBeanContext(Context context) {
        super(context, new DemoDataGeneratorBeanFactory());
    }

    @Override
    public SyncTriggerService getSyncTriggerService() {
        return syncTriggerService;
    }
}
