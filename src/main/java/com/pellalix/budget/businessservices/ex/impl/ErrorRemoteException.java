/*
 * Generic RemoteException built from either a plain message or a cause; both constructors pass
 * true to the base, and the user sees only the default error string.
 */
package com.pellalix.budget.businessservices.ex.impl;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.businessservices.ex.RemoteException;

public class ErrorRemoteException extends RemoteException {

    public ErrorRemoteException(String message) {
        super(message, true);
    }

    public ErrorRemoteException(Throwable ex) {
        super(ex, true);
        warningSelf();
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(R.string.RemoteException_DefaultErrorMessage);
    }
}
