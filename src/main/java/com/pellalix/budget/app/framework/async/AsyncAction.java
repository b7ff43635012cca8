/*
 * Contract for an id-bearing background task whose outcome goes to a detachable UI callback.
 */
package com.pellalix.budget.app.framework.async;

public interface AsyncAction {
	
	public int getId();
	
	public void execute(Object requestObject);
	
	public void attachToUi(AsyncActionCallback callback);
	
	public void detachFromUi();
	
}
