/*
 * Shows a please-wait progress dialog when RemoteAction reports that work started, keeps it, and
 * dismisses that same dialog on hide, so calls must come as show then hide.
 */
package com.pellalix.budget.app.framework.remote;

import android.app.Dialog;
import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.app.framework.ProgressDialogHelper;

public class DialogProgressCallback implements RemoteAction.ProgressCallback {

    private Dialog dialog;

    @Override
    public void onShowProgress(Context context) {
        dialog = ProgressDialogHelper.showProgressDialog(context, R.string.Progress_PleaseWait, false);
    }

    @Override
    public void onHideProgress() {
        dialog.dismiss();
    }
}
