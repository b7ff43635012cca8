/*
 * View model for the thanks dialog; its single OK event only closes the dialog, with no saving or
 * analytics.
 */
package com.pellalix.budget.app.ui.fragments.inappsurvey

import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class SurveyResultThanksDialogViewModel(context: ViewModelContext) : ViewModel(context) {

    val onClickOk: GenericEvent = genericEvent {
        closeSelf()
    }

}
