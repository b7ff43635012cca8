/*
 * Shows the privacy policy in a web-view dialog, loading it from the app's server rather than from
 * bundled assets.
 */
package com.pellalix.budget.app.ui.fragments.settings.about;

import android.webkit.WebView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.WebViewDialogFragment;

public class PrivacyPolicyFragment extends WebViewDialogFragment {

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Privacy policy dialog");
    }

    @Override
    protected void onLoadWebView(WebView webView) throws Exception {
        // The application object must be an ApplicationContext, or this cast throws. The fixed
        // path and lang query are joined directly onto getServerUrl's result, so any slash between
        // them has to come from that value. The language code is read from a string resource.
        ApplicationContext ctx = (ApplicationContext) getContext().getApplicationContext();
        String url = ctx.getServerUrl() + "system/documents/GetPrivacyPolicy?lang=" + getString(R.string.System_LanguageCode);

        webView.loadUrl(url);
    }
}
