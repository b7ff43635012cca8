/*
 * Runs one request at a time through a Callback on an AsyncTask background thread and hands the
 * outcome back on the main thread only while the host is resumed. The constructor registers the
 * action with a LifecycleController, and resume and pause supply and drop the activity context. An
 * outcome that arrives while paused is held in mResult or mException, and deliverResult hands it
 * over on the next resume. changeState shows progress only while the action is both running and
 * resumed.
 */
package com.pellalix.budget.app.framework.remote;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.ex.impl.ErrorRemoteException;

@Deprecated
public class RemoteAction<Request, Result> {

    /**
     * Application context, passed to onExecute on the background thread.
     */
    private final Context context;

    private final Callback<Request, Result> callback;

    private RemoteTask mTask;

    /**
     * Activity context from resume, null after pause; used to show progress and for default error
     * handling.
     */
    private Context mContext;

    private volatile boolean mResumed;

    private boolean mRunning;

    private volatile boolean isProgressShowing = false;

    private volatile boolean mCompleted;

    private Result mResult;

    private RemoteException mException;

    private ProgressCallback progressCallback;

    public RemoteAction(Context context, Callback<Request, Result> callback, LifecycleController controller, ProgressCallback progressCallback) {
        this.callback = callback;
        this.context = context.getApplicationContext();
        this.progressCallback = progressCallback;

        controller.registerRemoteAction(this);
    }

    /**
     * mRunning is set in onPreExecute, which AsyncTask runs on the calling thread before execute
     * returns, so a second call during a run throws.
     */
    public void execute(Request request) {
        if (mRunning) {
            throw new IllegalStateException("Task is running now");
        }
        mTask = new RemoteTask();
        mTask.execute(request);
    }

    /**
     * Delivers only when resumed, finished and holding an undelivered outcome; an outcome that
     * arrives while paused stays stored until resume calls this again.
     */
    private void deliverResult() {
        if (!mResumed) {
            return;
        }
        if (mRunning) {
            return;
        }
        if (!mCompleted) {
            return;
        }
        if (mException != null) {
            // When the callback returns false, the exception handles itself on the UI using the
            // current activity context.
            if (!callback.onError(mException)) {
                mException.handleOnUi(mContext);
            }
            mResult = null;
            mException = null;
        } else {
            callback.onCompleted(mResult);
            mResult = null;
            mException = null;
        }
        // Clearing the flag and the stored values stops a later resume from delivering the same
        // outcome twice.
        mCompleted = false;
    }

    private class RemoteTask extends AsyncTask<Request, Void, Pair<Result, RemoteException>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mTask = this;
            mRunning = true;
            mCompleted = false;
            changeState();
        }

        @Override
        protected Pair<Result, RemoteException> doInBackground(Request... params) {
            try {
                // Only the first request passed to execute is used.
                Result result = callback.onExecute(context, params[0]);
                return new Pair<>(result, null);
            } catch (RemoteException e) {
                return new Pair<Result, RemoteException>(null, e);
            } catch (Exception e) {
                // Any other exception is wrapped, so onError always receives a RemoteException.
                return new Pair<Result, RemoteException>(null, new ErrorRemoteException(e));
            }
        }

        @Override
        protected void onPostExecute(Pair<Result, RemoteException> result) {
            super.onPostExecute(result);
            mCompleted = true;
            // mRunning is cleared before changeState, so progress is hidden before the outcome is
            // handed over.
            mRunning = false;
            mResult = result.first;
            mException = result.second;
            mTask = null;
            changeState();
            deliverResult();
        }
    }

    /**
     * Called when activity resumed
     *
     * @param context activity context
     */
    public void resume(Context context) {
        mResumed = true;
        mContext = context;
        changeState();
        deliverResult();
    }

    /**
     * Called when activity paused
     */
    public void pause() {
        mResumed = false;
        mContext = null;
        changeState();
    }

    /**
     * Keeps progress visible exactly while resumed and running: pausing mid-run hides it, and
     * resuming during the same run shows it again with the new context.
     */
    private void changeState() {
        if (mResumed && !isProgressShowing && mRunning) {
            progressCallback.onShowProgress(mContext);
            isProgressShowing = true;
        }
        if (isProgressShowing && (!mResumed || !mRunning)) {
            progressCallback.onHideProgress();
            isProgressShowing = false;
        }
    }

    public interface ProgressCallback {
        void onShowProgress(Context context);

        void onHideProgress();
    }

    public interface LifecycleController {
        void registerRemoteAction(RemoteAction action);
    }

    public interface Callback<Request, Result> {

        Result onExecute(Context context, Request data) throws Exception;

        boolean onError(RemoteException e);

        void onCompleted(Result result);
    }
}
