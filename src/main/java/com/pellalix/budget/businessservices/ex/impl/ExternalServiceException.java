/*
 * RemoteException for failures of an outside service, built from a message or a cause with false
 * passed to the base, shown as the external-service error string.
 */
package com.pellalix.budget.businessservices.ex.impl;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.businessservices.ex.RemoteException;

public class ExternalServiceException extends RemoteException {

    public ExternalServiceException(String message) {
        super(message, false);
    }

    public ExternalServiceException(Throwable ex) {
        super(ex, false);
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(R.string.RemoteException_External);
    }
}
