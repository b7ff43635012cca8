/*
 * Reports per key whether a background load has started or ended.
 */
package com.pellalix.budget.app.system.components.ui.loader;

/**
 * Load progress callback.
 */
public interface ILoaderProgressCallback {

	void onProgress(String key, boolean isInProgress);

}
