/*
 * Declares the single callback a message item uses to ask its owner to dismiss that message.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.message

interface MessageRouter {

    fun closeMessage(message: OverviewMessage)

}
