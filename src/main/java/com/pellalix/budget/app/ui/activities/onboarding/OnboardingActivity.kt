/*
 * Hosts the onboarding flow and turns view-model requests into activity actions. These are
 * closing, finishing with a completion result, or launching the collaborate wizard for a result.
 * Back presses go to the view model first. A wizard result reporting started collaboration is
 * passed back through collaborationAccepted.
 */
package com.pellalix.budget.app.ui.activities.onboarding

import android.content.Intent
import android.os.Bundle

import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.ui.activities.budget.collaboratewizard.CollaborateWizardActivity
import com.pellalix.budget.app.ui.utils.viewmodelcompat.ViewModelActivity

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.subscribe

private const val REQUEST_COLLABORATE_WIZARD = 9928

/**
 * Result code set before finishing when onboarding completes, so the launching activity can check
 * for it.
 */
const val ONBOARDING_COMPLETED = 9928

class OnboardingActivity : ViewModelActivity<OnboardingContainerViewModel>() {

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("Onboarding")
    }

    override fun createViewModel(intent: Intent, parent: Context): OnboardingContainerViewModel {
        val context = parent.createOnboardingContext()
        return OnboardingContainerViewModel(context)
    }

    /**
     * A true return means the view model consumed the back press; only false lets the default back
     * handling run.
     */
    override fun onBackAction() {
        if (!viewModel.onBackPressed()) {
            super.onBackAction()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.closeRequest.subscribe {
            finish()
        }
        // Unlike closeRequest, this path sets ONBOARDING_COMPLETED before finishing, so the caller
        // can tell completion apart from a plain close.
        viewModel.finishRequest.subscribe {
            setResult(ONBOARDING_COMPLETED)
            finish()
        }
        viewModel.connectRequest.subscribe {
            val collaborateIntent = Intent(this, CollaborateWizardActivity::class.java)
            startActivityForResult(collaborateIntent, REQUEST_COLLABORATE_WIZARD)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, and any other wizard result code, are ignored.
        if (requestCode == REQUEST_COLLABORATE_WIZARD) {
            // Result code sent by the collaborate wizard when collaboration is accepted
            if (resultCode == CollaborateWizardActivity.RESULT_BUDGET_COLLABORATION_STARTED) {
                viewModel.collaborationAccepted()
            }
        }
    }
}
