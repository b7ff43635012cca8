/*
 * Screen-level analytics calls for clicks and invitations, each identified by a name the caller
 * supplies.
 */
package com.pellalix.budget.app.system.component.analytics

interface Analytics {

    fun logClick(name: String)
    fun logInvitationShown(name: String)
    fun logInvitationReaction(name: String, reaction: Reaction)

}
