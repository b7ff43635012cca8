/*
 * Base view model for invitation cards that show a message with accept and reject buttons.
 * Subclasses fill in the text properties and may hide a button or override the click handlers. By
 * default both handlers just call closeSelfInvitation from BaseInvitationViewModel.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations

import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.InvitationsRepository
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.invitationsRepositoryDescriptor

import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

open class SimpleInvitationViewModel(context: ViewModelContext) : BaseInvitationViewModel(context) {

    private val repository: InvitationsRepository = provider.inject(invitationsRepositoryDescriptor)

    private val router: InvitationRouter = provider.inject(invitationRouterDescriptor)

    private val invitation: Invitation = provider.inject(invitationDescriptor)

    val message: Property<String> = value<String>()

    val acceptBtnText: Property<String> = value<String>()

    val rejectBtnText: Property<String> = value<String>()

    /**
     * Both buttons start visible; a subclass sets one of these to false to show a single-button
     * card.
     */
    val isAcceptButtonVisible: Property<Boolean> = value(true)

    val isRejectButtonVisible: Property<Boolean> = value<Boolean>(true)

    open fun onAcceptButtonClick() {
        closeSelfInvitation()
    }

    open fun onRejectButtonClick() {
        closeSelfInvitation()
    }

}
