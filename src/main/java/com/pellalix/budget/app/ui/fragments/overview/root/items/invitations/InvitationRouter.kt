/*
 * Declares the callbacks an invitation item uses to close an invitation or show an overview
 * message, with the descriptor that injects them.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations

import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation
import com.pellalix.budget.app.ui.fragments.overview.root.items.message.OverviewMessage

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

interface InvitationRouter {

    fun closeInvitation(invitation: Invitation)

    fun showMessage(message: OverviewMessage)
}

val invitationRouterDescriptor: Descriptor<InvitationRouter> = createDescriptor("")
