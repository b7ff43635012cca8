/*
 * Holds the state of the category graphs page. The repository's graph items are wrapped between a
 * drawer entry and an add button, and that combined list feeds a list navigator that builds a view
 * model for each entry by its class. The add-graph click event is put in this view model's
 * provider. When fired, it asks the category selection router to pick a category with this view
 * model as listener. The pick comes back through onCategoryItemSelected and becomes a new graph
 * item in the repository.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs

import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.CategorySelectionRouter
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.categorySelectionRouterDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.CategorySelectorListener
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list.CategorySelectionItem
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list.CategorySelectorType
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.GraphItem
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.GraphItemsRepository
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.graphItemsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.addbutton.AddButtonViewModelBuilder
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.addbutton.AddButtonViewModelItem
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.drawer.GraphDrawerViewModelBuilder
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.drawer.GraphDrawerViewModelItem
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.item.GraphItemViewModelBuilder
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ListNavigator
import net.dalronix.core.mvvm.viewmodel.navigation.viewModelFactory

class CategoryGraphsViewModel(context: ViewModelContext) : ViewModel(context),
    CategorySelectorListener {

    /**
     * The handler reads categorySelectionRouter only when the event fires, after construction
     * ends, so declaring it before that property is not a problem.
     */
    private val onClickAddGraph = genericEvent {
        categorySelectionRouter.requestSelectCategory(this)
    }

    init {
        // Exposes the click event under addCategoryEventDescriptor in this provider, so whatever
        // resolves that descriptor here triggers onClickAddGraph.
        provider.addInstance(addCategoryEventDescriptor, onClickAddGraph)
    }

    private val itemsRepository: GraphItemsRepository = provider.inject(graphItemsRepositoryDescriptor)
    private val categorySelectionRouter: CategorySelectionRouter = provider.inject(
        categorySelectionRouterDescriptor)
    /**
     * graphList follows the repository's items, and items is derived from it with the entity map
     * function.
     */
    private val graphList = itemsRepository.observeItems(this)
    /**
     * With graphs A and B stored, the list is drawer, A, B, add button; with none stored it is
     * just drawer and add button.
     */
    private val items: Entity<List<Any>> = graphList.map {
        mutableListOf<Any>().apply {
            add(GraphDrawerViewModelItem)
            addAll(it)
            add(AddButtonViewModelItem)
        }
    }
    /**
     * Builders are registered for both marker objects and for GraphItem, so every kind of entry
     * put in items has a builder.
     */
    val navigator: ListNavigator = items.listNavigator(viewModelFactory {
        addBuilder(AddButtonViewModelItem::class, AddButtonViewModelBuilder())
        addBuilder(GraphItem::class, GraphItemViewModelBuilder())
        addBuilder(GraphDrawerViewModelItem::class, GraphDrawerViewModelBuilder())
    })

    /**
     * Copies the selection's type, id, name and sub-item flag into an enabled item with color 0;
     * isDirectItem is true only when the selector type is OnlyDirect.
     */
    override fun onCategoryItemSelected(item: CategorySelectionItem) {
        itemsRepository.addItem(
            GraphItem(
                isEnabled = true,
                transactionType = item.transactionType,
                budgetItemId = item.id,
                name = item.name,
                color = 0,
                includeSubCategories = item.includeSubItems,
                isDirectItem = item.type == CategorySelectorType.OnlyDirect,
            )
        )
    }

}
