/*
 * Turns per-action progress signals into non-cancelable progress dialogs. Messages can be
 * registered per action id in advance. proceedProgress takes an action id and a running flag, as
 * the callback's progress method supplies. It closes any open dialog for that id and opens a new
 * one while the action runs.
 */
package com.pellalix.budget.app.framework.async;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.pellalix.budget.R;
import com.pellalix.budget.app.framework.ProgressDialogHelper;

import java.util.HashMap;
import java.util.Map;

public class AsyncProgressHandler {

	private final Context context;
	
	private final Map<Integer, String> progressMessages = new HashMap<Integer, String>();
	private final Map<Integer, Dialog> progressDialogs = new HashMap<Integer, Dialog>();
	
	public static AsyncProgressHandler getInstance(Fragment fragment) {
		return getInstance(fragment.getActivity());
	}

	/**
	 * Each call builds a new instance, so registered messages and open dialogs are not shared
	 * between instances.
	 */
	public static AsyncProgressHandler getInstance(Context context) {
		return new AsyncProgressHandler(context);
	}

	private AsyncProgressHandler(Context context) {
		super();
		this.context = context;
	}
	
	public void registerDialogProgress(AsyncAction action) {
		registerDialogProgress(action, context.getString(R.string.Progress_PleaseWait));
	}

	public void registerDialogProgress(AsyncAction action, String message) {
		registerDialogProgress(action.getId(), message);
	}

	public void registerDialogProgress(int actionId, String message) {
		progressMessages.put(actionId, message);
	}
	
	public void proceedProgress(int actionId, boolean isRunning) {
		// Any dialog for this id is dismissed first, so a repeated running signal replaces the
		// dialog instead of stacking a second one.
		Dialog progressDialog = progressDialogs.remove(actionId);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		if (isRunning) {
			String progressMessage = progressMessages.get(actionId);
			// Ids with no registered message fall back to the generic please-wait text.
			if (progressMessage == null) {
				progressMessage = context.getString(R.string.Progress_PleaseWait);
			}
			// Not cancelable, so the user cannot dismiss the dialog while the action runs.
			progressDialog = ProgressDialogHelper.showProgressDialog(context, progressMessage, false);
			progressDialogs.put(actionId, progressDialog);
		}
	}

}
