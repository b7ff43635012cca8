/*
 * Items whose id lets a dropdown listener detect a changed selection.
 */
package com.pellalix.budget.app.system.analytics;

public interface AnalyticsSelectable {

    Object getUniqueSelectedId();

}
