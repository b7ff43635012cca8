/*
 * Host-side contract for activities whose fragments start and restore async actions through them.
 * Fragments also pass remote null errors, missing data and data errors up for the activity to
 * handle, next to the activity's own remote null handling.
 */
package com.pellalix.budget.app.system.components.ui.activity;

import androidx.fragment.app.Fragment;

import com.pellalix.budget.app.framework.async.AsyncAction;
import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.businessservices.ex.impl.RemoteNullException;

public interface BaseActivity {

    public void handleRemoteNullFromThis(RemoteNullException e);

    public AsyncAction createAsyncActionForFragment(Fragment fragment, AsyncRunnable target);

    public void initializeFragmentForAsyncAction(Fragment fragment);

    public AsyncAction restoreAsyncActionForFragment(Fragment fragment, int actionId);

    public void handleRemoteNullFromFragment(RemoteNullException e, Fragment fragment);

    public void handleDataNotAvailableFromFragment(Fragment fragment);

    public void handleDataErrorFromFragment(Exception e, Fragment fragment);

}
