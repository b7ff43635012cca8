/*
 * RemoteException for a requested object that came back null: a fixed English text goes to the
 * base exception, while getMessage(Context) returns a localized resource string.
 */
package com.pellalix.budget.businessservices.ex.impl;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.businessservices.ex.RemoteException;

public class RemoteNullException extends RemoteException {

    public RemoteNullException() {
        super("Requested object is null", false);
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(R.string.RemoteExceptionRemoteNullMessage);
    }
}
