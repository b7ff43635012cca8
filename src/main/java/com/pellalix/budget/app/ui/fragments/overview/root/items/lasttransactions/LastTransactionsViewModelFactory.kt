/*
 * Builds a LastTransactionsViewModel on a new ViewModelContext created over the given parent
 * context.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.lasttransactions

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createLastTransactionsViewModel(parent: Context): LastTransactionsViewModel {
    val context = ViewModelContext(parent)
    return LastTransactionsViewModel(context)
}
