/*
 * Receives the load key each time a scheduler decides a reload is due.
 */
package com.pellalix.budget.app.system.components.ui.loader;

/**
 * Callback for {@link com.pellalix.budget.app.system.components.ui.loader.impl.LoadSchedulerImpl}.
 */
public interface ILoadSchedulerCallback {

	void onLoadRequest(String key);

}
