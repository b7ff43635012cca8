/*
 * Sets up the survey thanks dialog. It gives the dialog the same resource width as the rate-app
 * dialog and sends taps on its OK button to the view model.
 */
package com.pellalix.budget.app.ui.fragments.inappsurvey

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.mvvm.AppView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo

class SurveyResultThanksDialogView : AppView<SurveyResultThanksDialogViewModel>() {
    override var layoutResId: Int? = R.layout.dialog_in_app_survey_result_thanks

    /**
     * Uses RateAppSurvey_DialogWidth, like the rate dialog, so both result dialogs have the same
     * width.
     */
    override fun onAttachDialogView(dialog: Dialog, view: View) {
        val width = view.resources.getDimensionPixelSize(R.dimen.RateAppSurvey_DialogWidth)
        dialog.setContentView(view, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onBindView(view: View, viewModel: SurveyResultThanksDialogViewModel) {
        viewModel.apply {
            +(view.findViewById<TextView>(R.id.btnOk) sendClicksTo onClickOk)
        }
    }
}
