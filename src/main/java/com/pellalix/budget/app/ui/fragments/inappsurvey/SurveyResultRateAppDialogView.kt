/*
 * Sets up the rate-app survey result dialog. It gives the dialog a fixed width from resources and
 * sends taps on the rate and skip buttons to the view model's events.
 */
package com.pellalix.budget.app.ui.fragments.inappsurvey

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.mvvm.AppView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo

class SurveyResultRateAppDialogView : AppView<SurveyResultRateAppDialogViewModel>() {

    override var layoutResId: Int? = R.layout.dialog_in_app_survey_result_rate

    /**
     * Width comes from a dimension resource, and height follows the content.
     */
    override fun onAttachDialogView(dialog: Dialog, view: View) {
        val width = view.resources.getDimensionPixelSize(R.dimen.RateAppSurvey_DialogWidth)
        dialog.setContentView(view, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onBindView(view: View, viewModel: SurveyResultRateAppDialogViewModel) {
        viewModel.apply {
            +(view.findViewById<TextView>(R.id.btnRate) sendClicksTo onClickRate)

            +(view.findViewById<TextView>(R.id.btnSkip) sendClicksTo onClickSkip)
        }
    }

}
