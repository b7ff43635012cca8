/*
 * Per-fragment bookkeeping that obtains async actions from the hosting BaseActivity and records
 * them under bundle keys. After recreation, the saved action ids are read back and the existing
 * actions are restored instead of recreated.
 */
package com.pellalix.budget.app.framework.async;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pellalix.budget.app.system.components.ui.activity.BaseActivity;
import com.pellalix.budget.common.base.Log;

import java.util.HashMap;
import java.util.Map;

public class AsyncActionHelper {

	private final Fragment fragment;

	private final Map<String, AsyncAction> asyncActionMap = new HashMap<String, AsyncAction>();

	private final BaseActivity activity;

	public AsyncActionHelper(Fragment fragment, Bundle savedInstanceState) {
		super();
		// The host activity must be a BaseActivity, or this cast throws.
		activity = (BaseActivity) fragment.getActivity();
		this.fragment = fragment;

		// The fragment is initialized with the activity only on a fresh start. This step is
		// skipped when restoring from saved state.
		if (savedInstanceState == null) {
			activity.initializeFragmentForAsyncAction(fragment);
		}
	}

	public AsyncAction createAsyncAction(Bundle savedInstanceState, String id, AsyncRunnable asyncRunnable) {
		// For example, id "save" gives the key ASYNC_RUNNABLE_save, and saveState writes the
		// action id under that key.
		String bundleKey = "ASYNC_RUNNABLE_" + id;

		AsyncAction action = null;
		if (savedInstanceState != null) {
			// A missing key yields 0, which is looked up like any other id. If the restore fails,
			// the code falls through to creating a new action.
			int asyncActionId = savedInstanceState.getInt(bundleKey);
			action = restoreAsyncAction(asyncActionId);
			if (action== null) {
				Log.getInstance().warning("Restore AsyncAction failed!");
			}
		}

		if (action == null) {
			action = createAsyncAction(asyncRunnable);
		}

		asyncActionMap.put(bundleKey, action);

		return action;
	}

	/**
	 * Writes the action id of every action obtained through this helper, which is what
	 * createAsyncAction reads back on recreation.
	 */
	public void saveState(Bundle outState) {
		for (Map.Entry<String, AsyncAction> entry : asyncActionMap.entrySet()) {
			outState.putInt(entry.getKey(), entry.getValue().getId());
		}
	}

	private AsyncAction createAsyncAction(AsyncRunnable asyncRunnable) {
		return activity.createAsyncActionForFragment(fragment, asyncRunnable);
	}

	private AsyncAction restoreAsyncAction(int asyncActionId) {
		return activity.restoreAsyncActionForFragment(fragment, asyncActionId);
	}

	public void resetAsyncActions() {
		activity.initializeFragmentForAsyncAction(fragment);
	}

}
