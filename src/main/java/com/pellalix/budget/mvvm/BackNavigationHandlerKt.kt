/*
 * Provides the descriptor for the shared back-navigation holder, and an extension that registers a
 * view model's back handler with that holder whenever doOnFocused runs.
 */
@file:JvmName("BackNavigationHandlerKt")

package com.pellalix.budget.mvvm

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.mvvm.viewmodel.ViewModel

val backNavigationHolderDescriptor: Descriptor<BackNavigationHolder> =
    createDescriptor(BackNavigationHolder::class)

fun <T> T.registerBackNavigation() where T : ViewModel, T : BackNavigationHandler {
    doOnFocused {
        val backNavigationHolder =
            this@registerBackNavigation.provider.inject(backNavigationHolderDescriptor)
        backNavigationHolder.registerHandler(this@registerBackNavigation)
        // Each registration is paired with a release, so this handler leaves the holder's list
        // once onExit fires.
        onExit {
            backNavigationHolder.releaseHandler(this@registerBackNavigation)
        }
    }
}
