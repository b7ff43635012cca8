/*
 * Publishes login and logout as events that callers can observe; each call fires its own specific
 * event and then the shared change event.
 */
package com.pellalix.budget.app.data.repository.user

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.switchContext
import net.dalronix.core.component.entity.entities.GenericEvent

class MyUserRepository(context: Context) : Component(context) {

    private val userLoggedInEvent = genericEvent()
    private val userLoggedOutEvent = genericEvent()
    private val userChangedEvent = genericEvent()

    fun userLoggedIn() {
        userLoggedInEvent.sendEvent()
        // Firing the shared change event after the specific one lets a single subscriber from
        // observeUserChanged react to both login and logout.
        userChangedEvent.sendEvent()
    }

    fun userLoggedOut() {
        userLoggedOutEvent.sendEvent()
        userChangedEvent.sendEvent()
    }

    /**
     * Returns the change event through switchContext with the caller's context, so observers never
     * touch the private event fields.
     */
    fun observeUserChanged(context: Context): Entity<Unit> {
        return userChangedEvent.switchContext(context)
    }

}
