/*
 * Creates a ServerApi for a given authorization by wiring an OkHttpServerConnection from the bean
 * context's Android context and versions notification service.
 */
package com.pellalix.budget.serverapi.connectivity.impl;

import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.serverapi.connectivity.Authorization;
import com.pellalix.budget.serverapi.connectivity.Server;
import com.pellalix.budget.serverapi.service.ServerApi;
import com.pellalix.budget.serverapi.service.impl.ServerApiImpl;

public class ServerImpl implements Server {

    private final BeanContext beanContext;

    public ServerImpl(BeanContext beanContext) {
        this.beanContext = beanContext;
    }

    @Override
    public ServerApi getServerApi(Authorization authorization) {
        // Each call builds a fresh connection with its own OkHttpClient, so no HTTP client is
        // shared between the ServerApi instances returned here.
        final OkHttpServerConnection serverConnection = new OkHttpServerConnection(
                beanContext.getContext(),
                authorization,
                beanContext.getVersionsNotificationService()
        );
        return new ServerApiImpl(
                serverConnection
        );
    }
}
