/*
 * Handles the close action for the screen that tells the user a purchase cannot be made.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.cannotpurchase

import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.adapter.BasicTransition

class CannotPurchaseViewModel(context: ViewModelContext) : ViewModel(context) {

    /**
     * Called through CannotPurchaseView's btnClose click binding.
     */
    fun onCloseClick() {
        closeSelf(BasicTransition.Fade)
    }

}
