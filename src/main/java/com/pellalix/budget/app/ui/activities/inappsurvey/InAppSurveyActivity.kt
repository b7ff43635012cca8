/*
 * Hosts an in-app survey driven by InAppSurveyViewModel and returns its outcome to the caller.
 * onCreate reads an invitation flag from the launch intent, then subscribes to two view model
 * streams. The thanks event builds a result intent and finishes the activity, and errors go to
 * handleException.
 */
package com.pellalix.budget.app.ui.activities.inappsurvey

import android.content.Intent
import android.os.Bundle
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.ui.utils.viewmodelcompat.ViewModelActivity
import com.pellalix.budget.app.utils.BundleUtil
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class InAppSurveyActivity : ViewModelActivity<InAppSurveyViewModel>() {

    companion object {
        /**
         * Boolean intent extra; when absent, onCreate falls back to false.
         */
        val REQUEST_KEY_FROM_INVITATION = "REQUEST_KEY_FROM_INVITATION"

        val RESULT_CODE_SURVEY_COMPLETED = 716
        val RESULT_KEY_GOOGLE_PLAY_RATE = "RESULT_KEY_GOOGLE_PLAY_RATE"
        val RESULT_KEY_WAS_FROM_INVITATION = "RESULT_KEY_WAS_FROM_INVITATION"
    }

    /**
     * Kept as a field so the thanks callback, which can fire after onCreate returns, can copy it
     * into the result.
     */
    private var isFromInvitation = false

    @Throws(Exception::class)
    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("In-app survey")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isFromInvitation = BundleUtil.getBoolean(intent, REQUEST_KEY_FROM_INVITATION, false)

        viewModel.showThanksDialogEvent.subscribe {
            val data = Intent()
            // True only for the RateGooglePlay dialog type; any other type stores false.
            BundleUtil.put(data, RESULT_KEY_GOOGLE_PLAY_RATE, it == ThanksDialogType.RateGooglePlay)
            BundleUtil.put(data, RESULT_KEY_WAS_FROM_INVITATION, isFromInvitation)
            // The caller receives code 716 together with both flags.
            setResult(RESULT_CODE_SURVEY_COMPLETED, data)
            finish()
        }

        viewModel.showError.subscribe {
            handleException(it)
        }

        setupDefaultToolbarWithCloseButton()
    }

    override fun createViewModel(intent: Intent, parent: Context): InAppSurveyViewModel {
        return InAppSurveyViewModel(ViewModelContext(parent))
    }

    override fun createAndroidView(): AndroidView<InAppSurveyViewModel> {
        return InAppSurveyView()
    }
}
