/*
 * Shows the subscription management screen on top of a SubscriptionViewModel built from the parent
 * context. Back presses go to the view model first, the close button finishes the activity, and
 * the activity registers itself in the view model's provider once it is created.
 */
package com.pellalix.budget.app.ui.activities.settings.subscriptions

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.ui.fragments.settings.billing.SubscriptionViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.createSubscriptionViewModel
import com.pellalix.budget.app.ui.utils.viewmodelcompat.ViewModelActivity
import com.pellalix.budget.mvvm.activityDescriptor
import net.dalronix.core.component.context.Context

class ManageSubscriptionsActivity : ViewModelActivity<SubscriptionViewModel>() {

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("Manage subscriptions")
    }

    override fun createViewModel(intent: Intent, parent: Context): SubscriptionViewModel = createSubscriptionViewModel(parent)

    override fun onBackAction() {
        // The default back behaviour runs only when the view model returns false, meaning it did
        // not handle the press itself.
        if (!viewModel.onBackPressed()) {
            super.onBackAction()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            finish()
        }
        // Registers this activity under activityDescriptor so the view model's provider can hand
        // out this instance.
        viewModel.provider.addInstance(activityDescriptor, this)
    }
}
