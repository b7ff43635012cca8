/*
 * Receives an action's success or failure, plus its progress start and stop signals, each keyed by
 * action id.
 */
package com.pellalix.budget.app.framework.async;

public interface AsyncActionCallback {
	
	public void onAsyncActionResult(int actionId, Object result);
	
	public void onAsyncActionFailed(int actionId, Exception exception);
	
	public void onAsyncProgressStatusChanged(int actionId, boolean isInProgress);
	
}
