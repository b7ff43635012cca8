/*
 * Builds the view model on a new ViewModelContext whose parent is the given context.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.accounts

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createMostUsedAccountsViewModel(parent: Context): MostUsedAccountsViewModel {
    return MostUsedAccountsViewModel(ViewModelContext(parent))
}
