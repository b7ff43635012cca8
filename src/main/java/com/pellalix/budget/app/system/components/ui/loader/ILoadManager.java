package com.pellalix.budget.app.system.components.ui.loader;

/**
 * Facade for data load functionality.
 */
public interface ILoadManager {

	/**
	 * Sets callback.
	 */
	void setCallback(ILoaderCallback callback);

	/**
	 * Registers data load runnable by key.
	 */
	void registerDataRunnable(String key, ILoader runnable, boolean cacheEnabled);

	/**
	 * Registers load leak handler by key.
	 */
	void registerLoadLeakHandler(String key, ILoadLeakHandler handler);

	/**
	 * Activates load manager.
	 */
	void activate();

	/**
	 * Drops queued and deferred tasks; results still in flight go to leak handlers instead of the
	 * callback.
	 */
	void deactivate();

	/**
	 * Sets progress callback.
	 */
	void setProgressCallback(ILoaderProgressCallback progressCallback);

	/**
	 * Invoke data load by key.
	 */
	void reloadData(String key, Object object);

	/**
	 * Starts tasks deferred until now; later reloads go straight to the background with no cache
	 * pass.
	 */
	void setOnUI();

}
