/*
 * Registers one invitation in a new view model context when it is built, so view models created on
 * it, such as BaseInvitationViewModel subclasses, can inject it through invitationDescriptor.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations

import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

val invitationDescriptor = createDescriptor<Invitation>("")

class InvitationViewModelContext(parent: Context, invitation: Invitation) : ViewModelContext(parent) {
    init {
        provider.addInstance(invitationDescriptor, invitation)
    }
}
