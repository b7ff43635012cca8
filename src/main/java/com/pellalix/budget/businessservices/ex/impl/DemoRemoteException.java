/*
 * Wraps a DemoModeException as a RemoteException with false passed to the base constructor; its
 * message is the feature-not-available-in-demo toast string.
 */
package com.pellalix.budget.businessservices.ex.impl;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.demo.DemoModeException;

public class DemoRemoteException extends RemoteException {
    public DemoRemoteException(DemoModeException ex) {
        super(ex, false);
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(R.string.Demo_FeatureNotAvailableToast);
    }
}
