package com.pellalix.budget.app.system.components.ui.loader;

/**
 * Registers handler which is called on successful data load if target Activity is recreated and/or leaked.
 */
public interface ILoadLeakHandler<T> {
	/**
	 * Runs on the UI thread, only for successful loads finishing while the manager is inactive;
	 * thrown exceptions go to RemoteException.handleStatic.
	 */
	void onLoadLeaked(T result) throws Exception;
}
