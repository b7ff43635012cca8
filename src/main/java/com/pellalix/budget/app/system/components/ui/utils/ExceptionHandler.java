/*
 * Routes exceptions raised inside fragments to the hosting activity. Exceptions are converted with
 * RemoteException.from; a RemoteNullException goes to the activity's own handler for that case,
 * and any other kind handles itself on the UI through handleOnUi. Nothing happens when the
 * fragment is detached, because getActivity then returns null. The host activity must be a
 * BaseActivity, or the casts throw ClassCastException.
 */
package com.pellalix.budget.app.system.components.ui.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pellalix.budget.app.system.components.ui.DataNotAvailableException;
import com.pellalix.budget.app.system.components.ui.activity.BaseActivity;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.ex.impl.RemoteNullException;

public class ExceptionHandler {

    public static void handleExceptionFromFragment(Fragment fragment, Exception e) {
        RemoteException ex = RemoteException.from(e);
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            if (ex instanceof RemoteNullException) {
                ((BaseActivity) activity).handleRemoteNullFromFragment((RemoteNullException) ex, fragment);
            } else {
                ex.handleOnUi(activity);
            }
        }
    }

    public static void handleDataErrorFromFragment(Fragment fragment, Exception e) {
        FragmentActivity activity = fragment.getActivity();
        // DataNotAvailableException is checked before any conversion, so it reaches its own
        // activity handler and never passes through RemoteException.from.
        if (activity != null && e instanceof DataNotAvailableException) {
            ((BaseActivity) activity).handleDataNotAvailableFromFragment(fragment);
        } else {
            RemoteException ex = RemoteException.from(e);
            if (activity != null) {
                if (ex instanceof RemoteNullException) {
                    ((BaseActivity) activity).handleRemoteNullFromFragment((RemoteNullException) ex, fragment);
                } else {
                    // Other errors get both the generic UI handling and the activity's data-error
                    // hook, which receives the original exception rather than the converted one.
                    ex.handleOnUi(activity);
                    ((BaseActivity) activity).handleDataErrorFromFragment(e, fragment);
                }
            }
        }
    }

}
