package com.pellalix.budget.app.system.components.ui.fragment.app;

import android.app.Activity;
import android.os.Bundle;

import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.core.BeanContext;

/**
 * DataLoading utility base class
 * <p/>
 * Usage:
 * - Create data loader derived from this class. Specify data loading logic in {@link #onLoadData(int, Bundle)} callback.
 * - Create instance in {@link AppFragment#onCreateDataLoader(int, Bundle)} method
 * - in <b>onFillView</b> method(<b>all callbacks are performed in this method</b> so check for not null to do not break application after rotation)
 *      - handle code
 *      - cast result data to type returned by {@link #onLoadData(int, Bundle)} callback
 *      - make sure layout objects are initialized
 *      - update layout objects
 *
 */
@Deprecated
public abstract class DataLoader implements Runnable {

    private BeanContext beanContext;
    private AppFragment fragment;
    private volatile int code;
    private Bundle args;
    private volatile boolean dropContextOnLoad;

    /**
     * Must be called before run; only AppFragment.loadData calls it. The loader owns and closes
     * the context only when fromUserAction is true.
     */
    void init(AppFragment fragment, int code, Bundle args, boolean fromUserAction) {
        this.fragment = fragment;
        this.code = code;
        this.args = args;

        if (fromUserAction) {
            //background loading uses its own BeanContext, closed after loading
            beanContext = BeanContext.getInstance(fragment.getContext());
            dropContextOnLoad = true;
        } else {
            //synchronous loading shares the BeanContext of the fragment
            beanContext = fragment.getBeanContext();
            dropContextOnLoad = false;
        }
    }

    protected BusinessService getBusinessService() {
        return beanContext.getBusinessService();
    }

    @Override
    public void run() {
        try {
            // Runs on whatever thread calls run: the executor thread for background loads, the UI
            // thread otherwise.
            final Object data = onLoadData(code, args);

            Activity activity = fragment.getActivity();
            // If the fragment has been detached, the result is dropped and neither onFillView nor
            // onDataLoadCompleted is called.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Filling is skipped when the view is gone, for example after
                            // rotation. onDataLoadCompleted is still called.
                            if (fragment.getView() != null) {
                                fragment.onFillView(code, data);
                            }
                        } catch (Exception ex) {
                            fragment.onDataLoadFailed(code, ex);
                        }
                        fragment.onDataLoadCompleted(code);
                    }
                });
            }

        } catch (final Exception ex) {
            // Errors are delivered on the UI thread too, followed by the completed callback, but
            // only while an activity is attached.
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.onDataLoadFailed(code, ex);
                        fragment.onDataLoadCompleted(code);
                    }
                });
            }
        } finally {
            // A context this loader opened is closed even when loading fails. A shared fragment
            // context is left open.
            if (dropContextOnLoad) {
                beanContext.close();
                beanContext = null;
            }
        }
    }

    /**
     * Load data task. Put application logic here.
     * <p/>
     * Callback doesn't run on a UI thread!
     *
     * @param code     code of the loading task. {@link AppFragment#CODE_DEFAULT} is set by default.
     * @param args     arguments provided in {@link AppFragment#onPrepareLoadArguments(int, Bundle)} method
     * @return data to be use for view filling
     */
    protected abstract Object onLoadData(final int code, Bundle args) throws Exception;

    /**
     * @return true if data should be load in a background thread, false otherwise
     */
    protected boolean isForceBackground() {
        // With false, start-triggered loads run synchronously on the UI thread.
        return false;
    }
}
