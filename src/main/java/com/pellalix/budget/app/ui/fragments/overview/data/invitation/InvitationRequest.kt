package com.pellalix.budget.app.ui.fragments.overview.data.invitation

/**
 * Only OnTodayScreen carries an Invitation; AddTransactionOverlay has no payload.
 */
sealed class InvitationRequest {

    /**
     * Represents request to show invitation on the today screen
     */
    class OnTodayScreen(val invitation: Invitation) : InvitationRequest()

    /**
     * Represents request to show invitation on the add transaction overlay
     */
    object AddTransactionOverlay : InvitationRequest()

}
