/*
 * Holds the state of one graph row: a settable GraphItem from which color, display name and
 * enabled flag are mapped for the view. Switch changes and remove clicks come back as events and
 * are forwarded to the injected GraphItemsRepository with the current item, so the repository, not
 * this model, applies the change. The item has to be set, as the builder does right after
 * construction, before the mapped values have anything to derive from.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.item

import android.content.Context
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.GraphItem
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.GraphItemsRepository
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.graphItemsRepositoryDescriptor
import net.dalronix.core.component.entity.behavior.sendWhen
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class GraphItemViewModel(context: ViewModelContext) : ViewModel(context = context) {

    private val androidContext: Context = provider.inject(androidContextDescriptor)
    internal val itemsRepository: GraphItemsRepository = provider.inject(graphItemsRepositoryDescriptor)

    val item = value<GraphItem>()

    val color = item.map {
        it.color
    }

    /**
     * getName takes the injected Android context, so the label text is resolved through it.
     */
    val name = item.map { item ->
        item.getName(androidContext)
    }

    val isEnabled = item.map { item ->
        item.isEnabled
    }

    val onEnableDisableEvent = typedEvent<Boolean> { isEnabled ->
        item.doIfSet { item ->
            itemsRepository.setItemEnabled(item, isEnabled)
        }
    }

    val onRemoveClick = genericEvent()

    init {
        item.sendWhen(onRemoveClick) {
            itemsRepository.removeItem(it)
        }
    }

}
