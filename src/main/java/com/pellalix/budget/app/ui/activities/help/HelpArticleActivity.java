/*
 * Shows one bundled help article. Callers launch it through start, which passes three intent
 * extras: an analytics screen name, a title string resource, and a string resource that names an
 * asset file. On creation the activity sets the toolbar title from the title resource and loads
 * the named asset file into a WebView. The analytics agent is built from the screen-name extra.
 */
package com.pellalix.budget.app.ui.activities.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppAuthActivity;

public class HelpArticleActivity extends AppAuthActivity {
    public static final String KEY_ANALYTICS_SCREEN_NAME = "KEY_ANALYTICS_SCREEN_NAME";
    public static final String KEY_TITLE_RES_ID = "KEY_TITLE_RES_ID";
    public static final String KEY_ASSET_FILE_RES_ID = "KEY_ASSET_FILE_RES_ID";

    /**
     * All three values travel only as extras, so this helper keeps the keys and their types
     * matched with what onCreate and createAnalyticsAgent read.
     */
    public static void start(Context context, String analyticsScreenName, int titleResId, int assetFileResId) {
        final Intent intent = new Intent(context, HelpArticleActivity.class);
        intent.putExtra(KEY_ANALYTICS_SCREEN_NAME, analyticsScreenName);
        intent.putExtra(KEY_TITLE_RES_ID, titleResId);
        intent.putExtra(KEY_ASSET_FILE_RES_ID, assetFileResId);
        context.startActivity(intent);
    }

    private WebView webView;

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen(getIntent().getStringExtra(KEY_ANALYTICS_SCREEN_NAME));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_article);
        setupDefaultToolbarWithCloseButton();

        getSupportActionBar().setTitle(getIntent().getIntExtra(KEY_TITLE_RES_ID, 0));

        webView = findViewById(R.id.Activity_HelpArticle_WebView);
        final String url = "file:///android_asset/" + getString(getIntent().getIntExtra(KEY_ASSET_FILE_RES_ID, 0));
        webView.loadUrl(url);
    }
}
