/*
 * Lets a screen create or restore named async actions from saved state, and reset them.
 */
package com.pellalix.budget.app.framework.async;

import android.os.Bundle;

public interface AsyncComponent {
	
	public AsyncAction createAsyncAction(Bundle savedInstanceState, String id, AsyncRunnable asyncRunnable);
	
	public void resetAsyncActions();
	
}
