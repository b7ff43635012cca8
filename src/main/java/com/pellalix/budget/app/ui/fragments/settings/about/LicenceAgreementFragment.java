/*
 * Shows the licence agreement in a web-view dialog by loading a local HTML file from the app's
 * assets folder. The file name is read from a string resource, so it can vary with the resource
 * configuration, such as the locale.
 */
package com.pellalix.budget.app.ui.fragments.settings.about;

import android.webkit.WebView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.WebViewDialogFragment;

public class LicenceAgreementFragment extends WebViewDialogFragment {

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Licence agreement dialog");
    }

    @Override
    protected void onLoadWebView(WebView webView) throws Exception {
        webView.loadUrl("file:///android_asset/" + getString(R.string.Spec_LicenseFile));
    }

}
