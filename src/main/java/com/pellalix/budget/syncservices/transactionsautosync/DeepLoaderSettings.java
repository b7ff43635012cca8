/*
 * Saved state of a stepwise transaction load: whether to load, its time range, how many items to
 * skip, and the progress and completion markers.
 */
package com.pellalix.budget.syncservices.transactionsautosync;

import org.joda.time.DateTime;

public interface DeepLoaderSettings {

    boolean needLoad() throws Exception;

    boolean isFirstSync() throws Exception;

    DateTime getStartTime() throws Exception;

    DateTime getEndTime() throws Exception;

    int getSkipCount() throws Exception;

    void setLoadProgress(DateTime timeToActualTillNow, int skipCount) throws Exception;

    void setLoadDone() throws Exception;
}
