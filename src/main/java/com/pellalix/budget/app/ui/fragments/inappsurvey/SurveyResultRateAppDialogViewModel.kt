/*
 * Holds the two actions of the rate-app dialog. Both schedule a save of the Google Play rating
 * proposal settings on the save-data worker and then close the dialog. Only rate also asks the
 * global events component to start the rating flow.
 */
package com.pellalix.budget.app.ui.fragments.inappsurvey

import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.workers.SAVE_DATA_WORKER
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.mvvm.GlobalEventsComponent
import com.pellalix.budget.mvvm.globalEventsComponentDescriptor
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class SurveyResultRateAppDialogViewModel(context: ViewModelContext) : ViewModel(context) {

    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)
    private val globalEvents: GlobalEventsComponent = provider.inject(globalEventsComponentDescriptor)

    /**
     * Marks the proposal as clicked, unlike skip, which only records that it was proposed.
     */
    val onClickRate: GenericEvent = genericEvent {
        // The save is handed to the scheduler, and the rating request and close below are issued
        // right after it is scheduled.
        scheduler.execute(SAVE_DATA_WORKER) {
            businessService.rateGooglePlayProposalSettings.apply {
                setClicked()
                save()
            }
        }
        globalEvents.requestRateInGooglePlay()
        closeSelf()
    }

    val onClickSkip: GenericEvent = genericEvent {
        scheduler.execute(SAVE_DATA_WORKER) {
            businessService.rateGooglePlayProposalSettings.apply {
                proposed()
                save()
            }
        }
        closeSelf()
    }

}
