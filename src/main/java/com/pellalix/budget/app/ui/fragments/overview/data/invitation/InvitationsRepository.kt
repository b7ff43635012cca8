package com.pellalix.budget.app.ui.fragments.overview.data.invitation

import net.dalronix.core.component.entity.entities.Event

/**
 * This is a contract only; implementations are looked up through invitationsRepositoryDescriptor.
 */
interface InvitationsRepository {

    /**
     * Returns channel for invitation requests
     */
    fun invitationEvent(): Event<Invitation>

    /**
     * Starts invitation check
     */
    fun startCheck()

    /**
     * Call when invitation has been dismissed by user
     */
    fun notifyDismissed()

}
