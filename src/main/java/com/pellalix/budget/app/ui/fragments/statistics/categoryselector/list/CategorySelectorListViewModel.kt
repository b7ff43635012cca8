/*
 * Holds the flat list of rows that the category selector shows, and edits it as the user expands
 * or collapses groups. On creation it loads the root categories, with their OnlyDirect entries
 * added, for the injected budget and transaction type. The ListNavigator then turns the list
 * property into row view models. Expanding inserts an item's children right after it, and
 * collapsing removes all of its descendants, so the list stays in display order.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.transactionTypeDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.item.ExpandCollapseListener
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.item.expandCollapseListenerDescriptor
import com.pellalix.budget.core.id.ID
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ListNavigator

class CategorySelectorListViewModel(context: ViewModelContext) : ViewModel(context),
        ExpandCollapseListener {

    private val repository: CategorySelectionRepository = provider.inject(CategorySelectionRepositoryDescriptor)

    private val budgetId: ID = provider.inject(budgetIdDescriptor)

    private val transactionType: TransactionType = provider.inject(transactionTypeDescriptor)

    /**
     * Every change builds a new list and sets it here, and the navigator is created from this
     * property.
     */
    private val list: Property<List<CategorySelectionItem>> = value()

    val navigator: ListNavigator = list.listNavigator(CategorySelectionViewModelBuilder())

    init {
        // The view model is registered in this provider before any rows are set, so anything that
        // resolves expandCollapseListenerDescriptor through it gets this view model.
        provider.addInstance(expandCollapseListenerDescriptor, this)
        // onlyActual is passed as true. At first only the root rows are shown, all collapsed.
        list.set(repository.getSelectionItemsWithDirects(budgetId, transactionType, true))
    }

    override fun onCollapseClick(item: CategorySelectionItem) {
        collapseItem(item.id)
    }

    override fun onExpandClick(item: CategorySelectionItem) {
        expandItem(item.id)
    }

    private fun expandItem(id: ID) {
        val current = list.getOr(emptyList())
        val updated = mutableListOf<CategorySelectionItem>()
        updated.addAll(current)
        // A group's OnlyDirect row has the same id but sits after the group, so firstOrNull finds
        // the group row. For example, expanding group G at index 2 gives G(expanded), G-direct,
        // then G's children, starting at index 2.
        val item = current.firstOrNull { it.id == id }
        if (item != null) {
            val index = updated.indexOf(item)
            updated.remove(item)
            updated.add(index, item.copy(isExpanded = true))
            updated.addAll(index + 1, item.subItems)
        }
        list.set(updated)
    }

    private fun collapseItem(id: ID) {
        val current = list.getOr(emptyList())
        val updated = mutableListOf<CategorySelectionItem>()
        updated.addAll(current)
        val item = current.firstOrNull { it.id == id }
        if (item != null) {
            val index = updated.indexOf(item)
            updated.remove(item)
            // Rows are removed by equality with the item's subItems at any depth, ignoring their
            // expanded state.
            val descendants = descendantsOf(item)
            updated.removeAll { row -> descendants.any { it == row.copy(isExpanded = it.isExpanded) } }
            updated.add(index, item.copy(isExpanded = false))
        }
        list.set(updated)
    }

    private fun descendantsOf(item: CategorySelectionItem): List<CategorySelectionItem> =
            item.subItems.flatMap { listOf(it) + descendantsOf(it) }

}
