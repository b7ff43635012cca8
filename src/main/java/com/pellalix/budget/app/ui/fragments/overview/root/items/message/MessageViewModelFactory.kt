/*
 * Builds a MessageViewModel under a fresh ViewModelContext whose parent is the caller's context.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.message

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createMessageViewModel(
        parent: Context,
        message: OverviewMessage
): MessageViewModel {
    return MessageViewModel(ViewModelContext(parent), message)
}
