/*
 * Turns a tap on the add button into a send on a shared event taken from the provider, so the
 * reaction lives with whatever subscribes to that event rather than with this item.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.addbutton

import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.addCategoryEventDescriptor

import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class AddButtonViewModel(context: ViewModelContext) : ViewModel(context) {

    private val targetEvent: GenericEvent = provider.inject(addCategoryEventDescriptor)

    val onClickAdd = genericEvent {
        targetEvent.sendEvent()
    }

}
