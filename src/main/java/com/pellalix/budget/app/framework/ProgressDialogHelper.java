/*
 * Shows a progress dialog with a message, styled with the app dialog theme and no title bar. It
 * returns the dialog already visible so the caller can dismiss it later.
 */
package com.pellalix.budget.app.framework;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pellalix.budget.R;

public final class ProgressDialogHelper {

	/**
	 * Resolves the string resource and delegates to the String overload.
	 */
	public static Dialog showProgressDialog(Context context, int messageResId, boolean cancelable) {
		return showProgressDialog(context, context.getString(messageResId), cancelable);
	}

	public static Dialog showProgressDialog(Context context, String message, boolean cancelable) {
		ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, R.style.App_Dialog);
		Dialog progressDialog = new Dialog(themeWrapper);
		// The window feature must be requested before setContentView, or Android throws.
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Inflating through the theme wrapper applies the dialog style to the layout as well as to
		// the window.
		LayoutInflater layoutInflater = LayoutInflater.from(themeWrapper);
		View view = layoutInflater.inflate(R.layout.dialog_progress_bar, null);
		((TextView) view.findViewById(R.id.Dialog_Progress_Message)).setText(message);

		progressDialog.setContentView(view);

		progressDialog.setCancelable(cancelable);

		progressDialog.show();

		return progressDialog;
	}

}
