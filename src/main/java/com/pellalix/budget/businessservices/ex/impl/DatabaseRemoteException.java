/*
 * Wraps a DatabaseException as a RemoteException, passing true to the base constructor and
 * reporting only the generic default error string, not the database detail.
 */
package com.pellalix.budget.businessservices.ex.impl;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class DatabaseRemoteException extends RemoteException {

    public DatabaseRemoteException(DatabaseException ex) {
        super(ex, true);
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(R.string.RemoteException_DefaultErrorMessage);
    }
}
