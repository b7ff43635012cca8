/*
 * Lists the three states that the sync status service reports.
 */
package com.pellalix.budget.syncservices.status;

public enum GlobalSyncStatus {

    Done ,
    Awaiting,
    InProgress
}
