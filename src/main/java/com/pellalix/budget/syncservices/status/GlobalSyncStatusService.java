/*
 * Contract for the shared sync state: two setters feed flags that getCurrentStatus combines into
 * one value, and listeners hear of changes.
 */
package com.pellalix.budget.syncservices.status;

public interface GlobalSyncStatusService {

    GlobalSyncStatus getCurrentStatus();

    void setSyncProgress(boolean isProgress);

    void setSyncNeeded(boolean isNeeded);

    void addListener(GlobalSyncStatusListener listener);

    void removeListener(GlobalSyncStatusListener listener);
}
