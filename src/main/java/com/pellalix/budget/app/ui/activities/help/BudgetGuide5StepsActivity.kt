/*
 * Shows a fixed guide screen from a layout resource, adds a toolbar with a back button, and
 * reports itself to analytics under the screen name "5 steps guide".
 */
package com.pellalix.budget.app.ui.activities.help

import android.os.Bundle
import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.system.components.ui.activity.AppActivity

class BudgetGuide5StepsActivity : AppActivity() {

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("5 steps guide")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The superclass setup runs before the layout and toolbar are applied.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guide_5steps)
        setupDefaultToolbarWithBackButton()
    }

}
