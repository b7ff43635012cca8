/*
 * Shows the open-source licences in a web-view dialog by loading one fixed HTML file from the
 * app's assets folder. Unlike the licence agreement, the file name is written in the code rather
 * than read from resources.
 */
package com.pellalix.budget.app.ui.fragments.settings.about;

import android.webkit.WebView;

import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.WebViewDialogFragment;

public class OpenSourceLicencesFragment extends WebViewDialogFragment {

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Open source licences dialog");
    }

    @Override
    protected void onLoadWebView(WebView webView) throws Exception {
        webView.loadUrl("file:///android_asset/open-source-licences.html");
    }

}
