/*
 * Holds the list of purchases shown by the dialog and handles its two actions: activating a
 * purchase through the injected listener, or closing with a fade.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.existing

import com.pellalix.budget.app.ui.fragments.settings.billing.ActivatePurchaseListener
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ExistingPurchase
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.adapter.BasicTransition

class ExistingPurchasesDialogViewModel(
    context: ViewModelContext,
    data: List<ExistingPurchase>
) : ViewModel(context) {

    private val activatePurchaseListener: ActivatePurchaseListener = inject()
    /**
     * Set from the constructor data and not reloaded here.
     */
    val listOfPurchases: Property<List<ExistingPurchase>> = value(data)

    fun onClickActivate(existingPurchase: ExistingPurchase) {
        // The dialog closes first, then the chosen purchase goes to the listener.
        closeSelf(BasicTransition.Fade)
        activatePurchaseListener.activatePurchase(existingPurchase)
    }

    fun onClickClose() {
        closeSelf(BasicTransition.Fade)
    }

}
