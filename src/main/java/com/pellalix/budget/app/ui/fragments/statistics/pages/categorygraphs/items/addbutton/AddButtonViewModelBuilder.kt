/*
 * Creates the add-button view model for the list. The singleton item acts as its own id, so every
 * call yields the same id, and each new view model gets a child context of the parent.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.addbutton

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class AddButtonViewModelBuilder :
    ViewModelBuilder<AddButtonViewModelItem, AddButtonViewModelItem, AddButtonViewModel> {

    override fun getId(item: AddButtonViewModelItem): AddButtonViewModelItem {
        return item
    }

    override fun onCreateViewModel(
        parent: Context,
        item: AddButtonViewModelItem
    ): AddButtonViewModel {
        // Falls back to the simple name and then to a fixed label if the class name is
        // unavailable.
        val contextName = AddButtonViewModel::class.qualifiedName
            ?: AddButtonViewModel::class.simpleName
            ?: "Unknown"
        val context = ViewModelContext(parent, contextName)
        return AddButtonViewModel(context)
    }

}
