/*
 * Shared state for the add-transaction overlay, made of two parts. One is a one-shot request
 * event: callers fire it with requestShowAddTransactionOverlay, and listeners receive it through
 * listenShowAddTransactionOverlay. The other is a boolean visibility flag that the overlay's view
 * model sets and other code reads through observeAddTransactionOverlayStatus.
 */
package com.pellalix.budget.mvvm.overlay

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.switchContext
import net.dalronix.core.component.entity.subscribe

class AddTransactionOverlayStatus(context: Context) : Component(context) {

    private val requestShowAddTransactionOverlay = genericEvent()
    /**
     * Starts false, so observers see the overlay as hidden until a view model sets it.
     */
    private val addTransactionOverlayStatus = value(false)

    fun requestShowAddTransactionOverlay() {
        requestShowAddTransactionOverlay.sendEvent()
    }

    fun setAddTransactionOverlayStatus(isVisible: Boolean) {
        addTransactionOverlayStatus.set(isVisible)
    }

    fun listenShowAddTransactionOverlay(context: Context, action: () -> Unit) {
        // The action takes no event payload, because the request carries no data.
        requestShowAddTransactionOverlay.subscribe(context) { action() }
    }

    fun observeAddTransactionOverlayStatus(context: Context): Entity<Boolean> {
        return addTransactionOverlayStatus.switchContext(context)
    }

}
