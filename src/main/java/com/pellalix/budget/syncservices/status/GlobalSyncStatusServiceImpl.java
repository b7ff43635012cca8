/*
 * Keeps the app-wide sync state as two flags, whether data waits to be sent and whether a run is
 * active, and folds them into one GlobalSyncStatus. Every read and write goes through one lock. A
 * setter that changes a flag saves the needed flag to preferences and then calls every listener.
 * Only the needed flag survives a restart, because the progress flag starts false with each new
 * instance.
 */
package com.pellalix.budget.syncservices.status;

import android.content.Context;

import com.pellalix.budget.app.system.preferences.LocalPreferences;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GlobalSyncStatusServiceImpl implements GlobalSyncStatusService {

    private final Object lock = new Object();
    private volatile boolean isSyncNeeded = false;
    private volatile boolean isSyncProgress = false;
    private final List<GlobalSyncStatusListener> listeners = Collections.synchronizedList(new LinkedList<GlobalSyncStatusListener>());

    private final Context context;

    public GlobalSyncStatusServiceImpl(Context context) {
        this.context = context;

        this.isSyncNeeded = LocalPreferences.getBoolean(context, "KEY_SYNC_DATA_STATUS_IS_NEEDED", false);
    }


    @Override
    public GlobalSyncStatus getCurrentStatus() {
        synchronized (lock) {
            // Progress counts only while data is needed: needed false gives Done even in the
            // middle of a run, and needed true with progress false gives Awaiting.
            if (isSyncNeeded) {
                return this.isSyncProgress ? GlobalSyncStatus.InProgress : GlobalSyncStatus.Awaiting;
            }
            return GlobalSyncStatus.Done;
        }
    }

    @Override
    public void setSyncProgress(boolean isProgress) {
        synchronized (lock) {
            // Setting the same value again neither writes preferences nor notifies listeners.
            if (this.isSyncProgress != isProgress) {
                this.isSyncProgress = isProgress;

                LocalPreferences.setBoolean(context, "KEY_SYNC_DATA_STATUS_IS_NEEDED", this.isSyncNeeded);
                this.notifyListeners();
            }
        }
    }

    @Override
    public void setSyncNeeded(boolean isNeeded) {
        synchronized (lock) {
            // This flag is written to preferences here, so the value set here is what the
            // constructor restores.
            if (this.isSyncNeeded != isNeeded) {
                this.isSyncNeeded = isNeeded;
                LocalPreferences.setBoolean(context, "KEY_SYNC_DATA_STATUS_IS_NEEDED", this.isSyncNeeded);
                this.notifyListeners();
            }
        }
    }

    @Override
    public void addListener(GlobalSyncStatusListener listener) {
        synchronized (lock) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(GlobalSyncStatusListener listener) {
        synchronized (lock) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Runs only inside the setters' synchronized blocks, so listeners are called on the setter's
     * thread while the lock is held. Monitors are reentrant, so a listener may call
     * getCurrentStatus.
     */
    private void notifyListeners() {
        for (GlobalSyncStatusListener listener : listeners) {
            listener.onSyncStatusChanged();
        }
    }
}
