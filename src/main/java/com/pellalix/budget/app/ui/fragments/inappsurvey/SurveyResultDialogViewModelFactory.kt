/*
 * Creates the view models for the two survey result dialogs, each with a new ViewModelContext
 * built from the caller's parent context.
 */
package com.pellalix.budget.app.ui.fragments.inappsurvey

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createRateAppDialogViewModel(parent: Context): ViewModel {
    return SurveyResultRateAppDialogViewModel(context = ViewModelContext(parent))
}

fun createSurveyThanksViewModel(parent: Context): ViewModel {
    return SurveyResultThanksDialogViewModel(context = ViewModelContext(parent))
}
