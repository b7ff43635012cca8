/*
 * Factory functions for SwipeRefreshLayoutBinding; one takes a plain callback, the other adapts an
 * Event so each pull sends one Unit event.
 */
@file:JvmName("SwipeRefreshLayoutBindingKt")

package com.pellalix.budget.app.ui.mvvm.bindings

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.Event

fun swipeRefreshLayoutBinding(
    swipeRefreshLayout: SwipeRefreshLayout,
    target: Entity<Boolean>,
    onRefresh: () -> Unit
): Binding = SwipeRefreshLayoutBinding(swipeRefreshLayout, target, onRefresh)

fun swipeRefreshLayoutBinding(
    swipeRefreshLayout: SwipeRefreshLayout,
    target: Entity<Boolean>,
    genericEvent: Event<Unit>
): Binding =
    swipeRefreshLayoutBinding(swipeRefreshLayout, target) {
        // The event carries no data; subscribers learn only that a refresh was asked for.
        genericEvent.sendEvent(Unit)
    }
