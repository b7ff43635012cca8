/*
 * A callback with no arguments; listeners read the new state through getCurrentStatus.
 */
package com.pellalix.budget.syncservices.status;

public interface GlobalSyncStatusListener {

    void onSyncStatusChanged();

}
