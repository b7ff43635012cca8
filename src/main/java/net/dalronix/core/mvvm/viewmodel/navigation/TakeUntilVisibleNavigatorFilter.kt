package net.dalronix.core.mvvm.viewmodel.navigation

import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Take while visible or take all of it
 */
internal class TakeUntilVisibleNavigatorFilter : ListNavigatorFilter {

    override fun filterList(source: List<ItemVisibilityRequest>): List<ViewModel> {
        // Visible items after the first invisible one are dropped too.
        return source.takeWhile { it.isVisible }.map { it.viewModel }
    }

}
