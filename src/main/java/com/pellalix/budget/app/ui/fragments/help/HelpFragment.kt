/*
 * Shows the help screen and handles taps on its three items: the starter wizard is handed to the
 * hosting activity, the five-step guide opens its own activity and records that it was opened
 * manually, and the methodology item shows an article. Each tap is reported to the analytics agent
 * for the "Settings - help" screen before it is acted on.
 */
package com.pellalix.budget.app.ui.fragments.help

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment
import com.pellalix.budget.app.ui.activities.help.BudgetGuide5StepsActivity
import com.pellalix.budget.utils.extensions.doSafeSilently

/**
 * Fragment for help
 */
class HelpFragment : AppFragment(), View.OnClickListener {

    /**
     * Inflates without attaching to the container; the fragment framework adds the returned view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("Settings - help")
    }

    /**
     * Listeners are set here, once the layout exists; all three ids must be present in
     * fragment_help, or setting the listener fails.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.Help_Item_StarterWizard).setOnClickListener(this)
        view.findViewById<View>(R.id.Help_Item_BudgetingMethodology).setOnClickListener(this)
        view.findViewById<View>(R.id.Help_Item_Guide5Steps).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The hosting activity must implement IActivity; otherwise this cast throws.
        if (v.id == R.id.Help_Item_StarterWizard) {
            analyticsAgent.viewClicked("Starter wizard")
            (activity as IActivity).helpStarterWizard()
        }
        if (v.id == R.id.Help_Item_Guide5Steps) {
            analyticsAgent.viewClicked("Guide 5 steps")
            startActivity(Intent(context, BudgetGuide5StepsActivity::class.java))
            // Runs after the guide activity has been requested, so navigation starts before the
            // invitation settings are touched.
            doSafeSilently {
                val guideInvitationSettings = businessService.guideInvitationSettings
                guideInvitationSettings.openedManually()
                guideInvitationSettings.save()
            }
        }
        if (v.id == R.id.Help_Item_BudgetingMethodology) {
            analyticsAgent.viewClicked("Budgeting methodology")
            HelpArticles.showBudgetingMethodology(context)
        }
    }

    interface IActivity {
        fun helpStarterWizard()
    }
}
