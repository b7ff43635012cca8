/*
 * Declares the callback for main menu item clicks and the descriptor under which an implementation
 * is registered and injected.
 */
package com.pellalix.budget.mvvm.menu

import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

interface MainMenuItemClickListener {

    fun mainMenuItemClicked(item: RootNavigationItem)

}

val mainMenuItemClickListenerDescriptor: Descriptor<MainMenuItemClickListener> =
    createDescriptor(MainMenuItemClickListener::class, "")
