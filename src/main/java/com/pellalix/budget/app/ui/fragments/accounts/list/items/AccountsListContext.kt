/*
 * Creates a view-model context under a parent that registers the hosting fragment and the accounts
 * list module, so the module's bindings can resolve that fragment.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list.items

import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class AccountsListContext(
    parent: Context,
    fragment: AppFragment
) : ViewModelContext(parent) {

    init {
        provider.addInstance(FragmentDescriptor, fragment)
        provider.addModule(accountsListModule)
    }

}
