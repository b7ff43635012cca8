/*
 * Shows the release notes screen. A web view loads an HTML file from the app's assets, whose name
 * comes from a string resource. The toolbar title carries the version, and a progress bar stays
 * visible from page start to page finish. Each time the screen resumes, it records in the business
 * service's what's-new settings that version 2.0.0 was shown; this is the same settings object
 * that showWhatsNewIfNeeded queries.
 */
package com.pellalix.budget.app.ui.activities.settings

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.system.components.ui.activity.AppActivity
import com.pellalix.budget.app.ui.widget.AppWebView
import com.pellalix.budget.businessservices.ex.RemoteException

class WhatsNewActivity : AppActivity() {

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("What's new")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_whats_new)
        setupDefaultToolbarWithCloseButton()

        // The version here is a literal; it is the same string given to setShownOnVersion below
        // and held in MAJOR_VERSION_NUMBER.
        val string = getString(R.string.Dialog_WhatsNew_Title, "2.0.0")
        supportActionBar?.title = string

        val file = "file:///android_asset/" + getString(R.string.Spec_WhatsNewFile);
        findViewById<AppWebView>(R.id.Dialog_WhatsNew_WebView).loadUrl(file)

        findViewById<AppWebView>(R.id.Dialog_WhatsNew_WebView).webViewClient = object: WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The progress bar is looked up again in each callback rather than kept in a
                // field.
                val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                progressBar.visibility = View.VISIBLE
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                progressBar.visibility = View.GONE
            }
        }

    }

    override fun onResume() {
        super.onResume()

        try {
            // Because this runs in onResume, the flag is written again every time the screen
            // returns to the foreground; a failure goes to RemoteException.handleStatic instead of
            // ending the screen.
            businessService.whatsNewSettings.setShownOnVersion("2.0.0")
        } catch (e: Exception) {
            RemoteException.handleStatic(e)
        }

    }


}
