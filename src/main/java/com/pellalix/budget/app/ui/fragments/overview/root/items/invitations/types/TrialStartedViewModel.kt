/*
 * Shows a one-button notice that a trial has started. The init block sets the message and the OK
 * label and hides the reject button, so acceptance is the only reaction offered. Pressing OK marks
 * the trial notification settings clicked and saves them on the save-data worker, then hands the
 * click to the base-class accept handling.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types

import android.content.Context
import com.pellalix.budget.R
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.workers.SAVE_DATA_WORKER
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.SimpleInvitationViewModel
import com.pellalix.budget.businessservices.api.BusinessService
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class TrialStartedViewModel(context: ViewModelContext) : SimpleInvitationViewModel(context) {

    private val androidContext: Context = inject(androidContextDescriptor)
    private val businessService: BusinessService = inject(uiBusinessServiceDescriptor)

    init {
        message.set(androidContext.getString(R.string.Info_TrialNotification))
        acceptBtnText.set(androidContext.getString(R.string.Btn_Ok))
        // Reject is hidden and not overridden here, and this invitation logs no analytics events.
        isRejectButtonVisible.set(false)
    }

    override fun onAcceptButtonClick() {
        scheduler.execute(SAVE_DATA_WORKER) {
            val settings = businessService.getTrialNotificationSettings()
            settings.setClicked()
            settings.save()
        }
        super.onAcceptButtonClick()
    }

}
