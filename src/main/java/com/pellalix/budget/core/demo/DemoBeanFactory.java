/*
 * A BeanFactory that overrides four creation hooks to return demo implementations. Each hook
 * receives the BeanContext that is being built. The server API keeps the regular ServerApiImpl,
 * with only its connection replaced by DemoServerConnection.
 */
package com.pellalix.budget.core.demo;

import com.pellalix.budget.businessservices.api.AuthorizationService;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.BeanFactory;
import com.pellalix.budget.core.demo.services.DemoAuthorizationService;
import com.pellalix.budget.core.demo.services.DemoBusinessService;
import com.pellalix.budget.core.demo.services.DemoUserPrefsStorage;
import com.pellalix.budget.core.demo.stubs.DemoServerConnection;
import com.pellalix.budget.databaseservices.impl.UserPrefsStorage;
import com.pellalix.budget.serverapi.service.ServerApi;
import com.pellalix.budget.serverapi.service.impl.ServerApiImpl;

public class DemoBeanFactory extends BeanFactory {

    @Override
    protected ServerApi createServerApi(BeanContext context) {
        // The real API layer is kept, so requests go through the normal ServerApiImpl path and
        // only reach the stub connection.
        return new ServerApiImpl(new DemoServerConnection());
    }

    @Override
    protected AuthorizationService createAuthorizationService(BeanContext context) {
        return new DemoAuthorizationService(context);
    }

    @Override
    protected BusinessService createBusinessService(BeanContext context) {
        return new DemoBusinessService(context);
    }

    @Override
    protected UserPrefsStorage createUserPrefsStorage(BeanContext context) {
        // User prefs storage takes the Android Context from the BeanContext, not the BeanContext
        // itself.
        return new DemoUserPrefsStorage(context.getContext());
    }

}
