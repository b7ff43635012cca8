/*
 * Base fragment that ties three helpers to the Android fragment lifecycle. An AnalyticsController
 * is told about create, start, resume, pause and stop. Registered RemoteAction objects are resumed
 * with the host activity in onResume and paused in onPause. An AsyncActionHelper builds async
 * actions and writes their state in onSaveInstanceState. Error and missing-data reports go to
 * ExceptionHandler or to the host activity, and registering actions or creating async actions
 * relies on onCreate having run first.
 */
package com.pellalix.budget.app.system.components.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pellalix.budget.app.framework.async.AsyncAction;
import com.pellalix.budget.app.framework.async.AsyncActionHelper;
import com.pellalix.budget.app.framework.async.AsyncComponent;
import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.app.framework.remote.RemoteAction;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsCommons;
import com.pellalix.budget.app.system.analytics.AnalyticsController;
import com.pellalix.budget.app.system.components.ui.BaseUiComponent;
import com.pellalix.budget.app.system.components.ui.activity.BaseActivity;
import com.pellalix.budget.app.system.components.ui.utils.ExceptionHandler;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.ex.impl.RemoteNullException;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractAppFragment extends Fragment implements RemoteAction.LifecycleController, BaseUiComponent, AsyncComponent {

    /**
     * Created with the instance, so the analytics getters work even before onCreate; the lifecycle
     * methods below feed it events.
     */
    private final AnalyticsController analyticsController = AnalyticsController.newInstanceForHolder(this);

    /**
     * Null until onCreate, so registerRemoteAction called before then throws NullPointerException.
     */
    private List<RemoteAction> remoteActions;
    private AsyncActionHelper asyncActionHelper;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Analytics and the async helper see savedInstanceState before the framework's own
        // onCreate runs, so restored async state is ready for subclass code that follows
        // super.onCreate.
        analyticsController.componentOnCreate(savedInstanceState);

        asyncActionHelper = new AsyncActionHelper(this, savedInstanceState);

        super.onCreate(savedInstanceState);

        // Replaced on every onCreate, so registrations made on an earlier create are dropped.
        remoteActions = new LinkedList<RemoteAction>();
    }

    @Override
    public final AnalyticsAgent getAnalyticsAgent() {
        return analyticsController.getAnalyticsAgent();
    }

    @Override
    public Object geAnalyticsParentIfExists() {
        return getActivity();
    }

    @Override
    public Context getAnalyticsContext() {
        return getActivity();
    }

    @Override
    public final AnalyticsCommons getAnalyticsCommons() {
        return analyticsController.getAnalyticsCommons();
    }

    @Override
    public void onStart() {
        super.onStart();

        analyticsController.componentOnStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        analyticsController.componentOnResume();

        // Each registered action gets the current activity so it can reattach after a pause; the
        // LinkedList keeps registration order.
        for (final RemoteAction remoteAction : remoteActions) {
            remoteAction.resume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        analyticsController.componentOnPause();

        for (final RemoteAction remoteAction : remoteActions) {
            remoteAction.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        analyticsController.componentOnStop();
    }

    /**
     * Lets remote-call code turn a null result into a RemoteNullException, so it follows the
     * normal remote error path.
     */
    public void checkNotNull(final Object object) throws RemoteException {
        if (object == null) {
            throw new RemoteNullException();
        }
    }

    public void handleDataNotAvailable() {
        // Requires the host to be a BaseActivity; any other host throws ClassCastException here.
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.handleDataNotAvailableFromFragment(this);
    }

    @Override
    public void handleException(final Exception exception) {
        ExceptionHandler.handleExceptionFromFragment(this, exception);
    }

    @Override
    public void handleDataError(final Exception exception) {
        ExceptionHandler.handleDataErrorFromFragment(this, exception);
    }

    @Override
    public void registerRemoteAction(final RemoteAction remoteAction) {
        remoteActions.add(remoteAction);
    }

    @Override
    public AsyncAction createAsyncAction(final Bundle savedInstanceState, final String callId, final AsyncRunnable runnable) {
        return asyncActionHelper.createAsyncAction(savedInstanceState, callId, runnable);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Runs after super, so the helper's keys go into the same outState the framework fills.
        asyncActionHelper.saveState(outState);
    }

    @Override
    public void resetAsyncActions() {
        asyncActionHelper.resetAsyncActions();
    }
}
