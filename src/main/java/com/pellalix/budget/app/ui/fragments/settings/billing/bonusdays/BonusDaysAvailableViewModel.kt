/*
 * View model for the bonus-days-available popup: it holds no state, and its only action closes it
 * with a fade transition.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.bonusdays

import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.adapter.BasicTransition

class BonusDaysAvailableViewModel(
    context: ViewModelContext,
) : ViewModel(context) {

    fun onCloseClick() {
        closeSelf(BasicTransition.Fade)
    }

}
