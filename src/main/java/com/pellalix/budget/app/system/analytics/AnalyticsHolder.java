/*
 * Implemented by components that build their own agent through a given factory and expose their
 * parent and context for its naming.
 */
package com.pellalix.budget.app.system.analytics;

import android.content.Context;

public interface AnalyticsHolder {

    AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception;

    AnalyticsAgent getAnalyticsAgent();

    Object geAnalyticsParentIfExists();

    Context getAnalyticsContext();

    /**
     * Get analytics helper class
     *
     * @return
     */
    AnalyticsCommons getAnalyticsCommons();

}
