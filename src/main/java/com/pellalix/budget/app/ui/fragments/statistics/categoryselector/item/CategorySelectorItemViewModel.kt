/*
 * Backs one row of the statistics category selector. A single CategorySelectionItem property is
 * the only source for the row's derived values: label, type, level, and the expandable and
 * expanded flags. Two click events pass that same item outward. Expand/collapse clicks go to an
 * injected ExpandCollapseListener. Item clicks go to the injected CategorySelectorListener.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.item

import android.content.Context

import com.pellalix.budget.R
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.CategorySelectorListener
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.categorySelectorListenerListenerDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list.CategorySelectionItem
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list.CategorySelectorType

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.sendWhen
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class CategorySelectorItemViewModel(context: ViewModelContext) : ViewModel(context) {

    /**
     * Used only to resolve the formatted label for OnlyDirect rows.
     */
    private val androidContext: Context = inject(androidContextDescriptor)
    private val listener: CategorySelectorListener = inject(categorySelectorListenerListenerDescriptor)
    private val expandCollapseListener = inject(expandCollapseListenerDescriptor)

    val selection: Property<CategorySelectionItem> = value<CategorySelectionItem>()

    val isExpandable: Entity<Boolean> = selection.map { it.expandable }

    /**
     * For OnlyDirect items, the stored name is passed into a formatted string resource. Every
     * other type shows the name as stored.
     */
    val name: Entity<String> = selection.map { selection ->
        when (selection.type) {
            CategorySelectorType.OnlyDirect -> {
                androidContext.getString(R.string.Category_SelfChild_DirectName, selection.name)
            }
            else -> {
                selection.name
            }
        }
    }

    val type: Entity<CategorySelectorType> = selection.map { it.type }

    val isExpanded: Entity<Boolean> = selection.map { it.isExpanded }

    val level: Entity<Int> = selection.map { it.level }

    val onClickExpandCollapse: GenericEvent = genericEvent()

    val onClickItem: GenericEvent = genericEvent()

    init {
        // The item's current isExpanded flag picks the call: an expanded item requests collapse,
        // and any other item requests expand. The item itself is never changed here.
        selection.sendWhen(onClickExpandCollapse) { selection ->
            if (selection.isExpanded) {
                expandCollapseListener.onCollapseClick(selection)
            } else {
                expandCollapseListener.onExpandClick(selection)
            }
        }

        // The listener receives the whole CategorySelectionItem, not just its id.
        selection.sendWhen(onClickItem) { selection ->
            listener.onCategoryItemSelected(selection)
        }
    }

}
