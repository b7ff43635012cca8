package com.pellalix.budget.app.system.components.ui.loader;

/**
 * Load result callback.
 * Receives either data or exception.
 */
public interface ILoaderCallback {

	/**
	 * On the UI thread; a cache-enabled key may be delivered twice, cached first, then fresh.
	 */
	void onDataLoaded(String key, Object object, boolean isResultFromCache);

	void onDataFailed(String key, Exception exception);

}
