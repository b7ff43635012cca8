package com.pellalix.budget.app.system.components.ui.loader;

/**
 * Facade for background data load timer functionality.
 */
public interface ILoadScheduler {

	/**
	 * Cancels any pending delayed request and requests a load immediately.
	 */
	void forceReload();

	/**
	 * Requests a load, coalesced so requests are at most one per interval.
	 */
	void postReload();

}
