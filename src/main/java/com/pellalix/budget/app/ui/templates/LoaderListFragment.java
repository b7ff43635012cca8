/*
 * Feeds results from an androidx Loader into the BaseListFragment pipeline. onLoadFinished stores
 * the delivered list or exception, then calls reload(). The load manager's onLoadItems then
 * returns the stored items, so it never fetches anything itself. Together, items and
 * loaderException decide the loading indicator, FAB visibility and label text. The FAB opens
 * FriendChooserActivity.
 */
package com.pellalix.budget.app.ui.templates;

import android.content.Intent;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.pellalix.budget.app.ui.activities.FriendChooserActivity;
import com.pellalix.budget.businessservices.api.BusinessResult;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.BeanContext;

import java.util.List;

/**
 * Use base Loader framework
 */
public abstract class LoaderListFragment<T, VH> extends StandardListFragment<T, VH> implements LoaderManager.LoaderCallbacks<BusinessResult<List<T>>> {

    /**
     * items stays null until the first success. While items is null and there is no error, the
     * list shows as loading.
     */
    private RemoteException loaderException;
    private List<T> items = null;

    /**
     * We override this to NOT load data manually
     */
    @Override
    public final List<T> onLoadItems(BeanContext ctx) throws RemoteException {
        // Returns whatever the last successful onLoadFinished stored, or null before that.
        return items;
    }

    /**
     * On user request reload
     */
    @Override
    public final void onReloadTrigger() {
        // Restarts the loader, then pushes the current state through the list so the view is
        // refreshed right away.
        forceLoad();
        reload();
    }


    /**
     * Clears loaded items and error, then forces a reload
     */
    public void cleanAndForceReload() {
        // Clearing both fields puts the list back into the loading state until the loader
        // delivers.
        items = null;
        loaderException = null;
        forceLoad();
        reload();
    }

    public final void forceLoad() {
        // Clearing the error first means the loading state can show again while items is null.
        // onRestartLoader must return a non-null loader.
        loaderException = null;
        Loader loader = onRestartLoader();
        loader.forceLoad();
    }

    @Override
    public void onCreateNewItem() {
        startActivity(new Intent(getActivity(), FriendChooserActivity.class));
    }

    @Override
    public void onListShow() {
        Loader loader = onGetLoader();

        // A missing or stopped loader triggers a forced load; a started one is left to deliver on
        // its own.
        boolean started = loader != null && loader.isStarted();

        if (started) {
            // Nothing
        } else {
            forceLoad();
        }
    }

    @Override
    public void onListHide() {
        // Nothing
    }

    @Override
    public boolean isShowLoading() {
        // Shows loading only when there is no error and no items yet. An error or any delivered
        // list, even an empty one, hides it.
        return loaderException == null && items == null;
    }

    @Override
    public boolean isShowFAB() {
        return loaderException == null && items != null;
    }

    @Override
    public String getTextLabel() {
        // The error is checked first. After a failure, the message shows even though items from an
        // earlier success are kept.
        if (loaderException != null) {
            return loaderException.getMessage(getActivity());
        }
        if (items != null && items.isEmpty()) {
            return getOnEmptyText();
        }
        return null;
    }

    public abstract String getOnEmptyText();

    @Override
    public abstract Loader onCreateLoader(int id, Bundle args);

    @Override
    public void onLoadFinished(Loader<BusinessResult<List<T>>> loader, BusinessResult<List<T>> data) {
        // A failure leaves items as they were and records only the exception.
        if (data.isSuccess()) {
            items = data.getResult();
            loaderException = null;
        } else {
            loaderException = data.getException();
        }

        // Stops the refresh spinner, then reload() runs the scheduler, which shows the new state
        // through onLoadItems.
        setRefreshed();
        reload();
    }

    @Override
    public void onLoaderReset(Loader<BusinessResult<List<T>>> loader) {
        loader.reset();
    }

    public abstract Loader onGetLoader();

    public abstract Loader onRestartLoader();

}
