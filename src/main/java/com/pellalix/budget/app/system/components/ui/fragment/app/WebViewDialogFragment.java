package com.pellalix.budget.app.system.components.ui.fragment.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.widget.AppWebView;
import com.pellalix.budget.common.base.Log;

/**
 * Dialog showing a web view.
 * <p/>
 * Usage:
 * - create class which extends WebViewDialogFragment
 * - implement {@link #onLoadWebView(WebView)} method
 * - put your application logic here
 */
public abstract class WebViewDialogFragment extends AppDialogFragment {

    /**
     * Does not call super.onCreateDialog, so the parent's no-title feature and Back key listener
     * do not apply to this dialog.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        try {
            AppWebView webView = new AppWebView(getActivity());
            onLoadWebView(webView);
            builder.setView(webView);
        } catch (Exception ex) {
            Log.getInstance().warning(ex);
            builder.setMessage(R.string.RemoteException_DefaultErrorMessage);
        }
        return builder.create();
    }

    /**
     * Load content callback. Put application logic here.
     */
    protected abstract void onLoadWebView(WebView webView) throws Exception;
}
