package net.dalronix.core.mvvm.viewmodel.navigation

import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Decides which models of a [ListNavigator] are shown, and in which order.
 */
interface ListNavigatorFilter {

    fun filterList(source: List<ItemVisibilityRequest>): List<ViewModel>

}

/**
 * One model of a [ListNavigator] with its visibility under the navigator's visibility rule.
 */
data class ItemVisibilityRequest(
    val viewModel: ViewModel,
    val isVisible: Boolean,
)

/**
 * Shows models up to the first one that is not visible.
 */
fun takeUntilVisibleFilter(): ListNavigatorFilter = TakeUntilVisibleNavigatorFilter()

/**
 * Shows every visible model.
 */
internal class VisibleOnlyNavigatorFilter : ListNavigatorFilter {

    override fun filterList(source: List<ItemVisibilityRequest>): List<ViewModel> {
        return source.filter { it.isVisible }.map { it.viewModel }
    }

}
