/*
 * Wraps a ConnectionException as a RemoteException whose error flag and context-dependent message
 * both come from the wrapped exception.
 */
package com.pellalix.budget.businessservices.ex.impl;

import android.content.Context;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.serverapi.connectivity.ConnectionException;

public class ConnectionRemoteException extends RemoteException {

    private ConnectionException inner;

    public ConnectionRemoteException(ConnectionException inner) {
        // Dereferences inner here, so a null argument throws NullPointerException.
        super(inner, inner.isError());
        this.inner = inner;
    }

    @Override
    public String getMessage(Context context) {
        return inner.getNotificationMessage(context);
    }
}
