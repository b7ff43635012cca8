/*
 * View model for the add-transaction overlay. It marks the overlay visible in the shared status
 * for as long as the view model lives. On dismissal it records that the guide was shown, then
 * closes itself with a fade.
 */
package com.pellalix.budget.mvvm.overlay

import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.businessservices.api.BusinessService
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.adapter.BasicTransition

class AddTransactionOverlayViewModel(context: ViewModelContext) : ViewModel(context) {

    val status = inject<AddTransactionOverlayStatus>()

    private val businessService = inject<BusinessService>(
        uiBusinessServiceDescriptor
    )

    init {
        doOnCreate {
            status.setAddTransactionOverlayStatus(true)
            // Registered inside doOnCreate, so the flag is reset to false when this view model
            // exits.
            onExit {
                status.setAddTransactionOverlayStatus(false)
            }
        }
    }

    fun onDismissClick() {
        // Recorded before closing so the flag is saved on every dismissal.
        businessService.setAddTransactionGuideShown()
        closeSelf(BasicTransition.Fade)
    }

}
