/*
 * Base for invitation view models that dismiss their own invitation. closeSelfInvitation notifies
 * the repository first, then asks the router to close the injected invitation.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations

import com.pellalix.budget.app.ui.fragments.overview.data.invitation.invitationsRepositoryDescriptor

import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

open class BaseInvitationViewModel(context: ViewModelContext) : ViewModel(context) {

    private val repository = provider.inject(invitationsRepositoryDescriptor)

    private val router = provider.inject(invitationRouterDescriptor)

    /**
     * This needs a context that provides invitationDescriptor, such as InvitationViewModelContext.
     */
    private val invitation = provider.inject(invitationDescriptor)

    protected fun closeSelfInvitation() {
        repository.notifyDismissed()
        router.closeInvitation(invitation)
    }

}
