/*
 * Drives the statistics screen from one repository-held selection, deriving both the interval name
 * and the selected page from it. A list navigator holds one child view model per StatisticsPage,
 * and page swipes are written back to the repository as the new page. An overlay stack navigator
 * shows the selection picker and the category selector sliding up over the pages. While visible,
 * the view model is the back handler, so back closes the topmost overlay first. It also registers
 * itself in its own provider as the category selection router, so code in this context can ask it
 * to open the category selector.
 */
package com.pellalix.budget.app.ui.fragments.statistics

import android.content.Context

import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.CategorySelectionRouter
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.categorySelectionRouterDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.CategorySelectorListener
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.createBudgetItemSelectorViewModel
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list.CategorySelectionItem
import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSelection
import com.pellalix.budget.app.ui.fragments.statistics.data.StatisticsRepository
import com.pellalix.budget.app.ui.fragments.statistics.data.statisticsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.statistics.selection.createSelectionViewModel
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.mvvm.BackNavigationHandler
import com.pellalix.budget.mvvm.backNavigationHolderDescriptor
import com.pellalix.budget.mvvm.BackNavigationHolder
import com.pellalix.budget.mvvm.transitions.AppAnimations

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.ofValue
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ListNavigator
import net.dalronix.core.mvvm.viewmodel.navigation.StackNavigator

class StatisticsViewModel(context: ViewModelContext) : ViewModel(context), BackNavigationHandler, CategorySelectionRouter {

    init {
        // This sits in the first initializer, so the router is already in the provider when the
        // page navigator below creates the child view models.
        provider.addInstance(categorySelectionRouterDescriptor, this)
    }

    internal val backNavigationHolder: BackNavigationHolder = provider.inject(backNavigationHolderDescriptor)

    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)
    private val androidContext: Context = provider.inject(androidContextDescriptor)

    private val repository: StatisticsRepository = provider.inject(statisticsRepositoryDescriptor)
    /**
     * The single source for selectionName and selectedPage; each repository update flows through
     * both mapped entities.
     */
    private val selection: Entity<StatisticsSelection> = repository.observeSelection(this)

    val selectionName: Entity<String> = selection.map {
        it.getIntervalName(androidContext, businessService)
    }

    val selectedPage: Entity<StatisticsPage> = selection.map { it.page.getStatisticsPage() }
    /**
     * Fixed list of every page in enum declaration order; swipe positions index into this same
     * order.
     */
    val pages: Entity<List<StatisticsPage>> = ofValue(StatisticsPage.values().toList())
    val navigator: ListNavigator = pages.listNavigator(StatisticsViewModelBuilder())
    val overlayNavigator: StackNavigator = stackNavigator()

    val onClickChangeSelection: GenericEvent = genericEvent {
        overlayNavigator.add(createSelectionViewModel(this), AppAnimations.enterSlideUp)
    }

    /**
     * Position is turned back into a page by enum ordinal, so position 0 stores the first declared
     * constant; a position outside the enum range would throw ArrayIndexOutOfBoundsException.
     */
    val onPageChanged: Event<Int> = typedEvent<Int> { position ->
        repository.updatePage(StatisticsPage.values()[position])
    }

    init {
        // The handler is held only while the screen is visible and released on exit, so a hidden
        // statistics screen does not consume back presses.
        doOnVisible {
            backNavigationHolder.registerHandler(this@StatisticsViewModel)
            onExit {
                backNavigationHolder.releaseHandler(this@StatisticsViewModel)
            }
        }
    }

    /**
     * Returns true when it consumed the press by closing an overlay. With the selector open (size
     * 1) it pops that overlay and returns true; with none open it returns false so the press is
     * handled elsewhere.
     */
    override fun onBackPressed(): Boolean {
        if (overlayNavigator.size > 0) {
            overlayNavigator.popBackStack(AppAnimations.exitSlideDown)
            return true
        }
        return false
    }

    override fun requestSelectCategory(listener: CategorySelectorListener) {
        // The caller's listener is wrapped so that picking an item also closes the selector
        // overlay.
        val selector = createBudgetItemSelectorViewModel(this, object : CategorySelectorListener {
            override fun onCategoryItemSelected(item: CategorySelectionItem) {
                // The overlay is popped before the caller is told, so the caller reacts with the
                // selector already dismissed.
                overlayNavigator.popBackStack(AppAnimations.exitSlideDown)
                listener.onCategoryItemSelected(item)
            }
        })
        overlayNavigator.add(selector, AppAnimations.enterSlideUp)
    }

}
