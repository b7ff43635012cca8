/*
 * Supplies the overview screen's pages from the repository and passes back presses on to whatever
 * handler the bound view has set.
 */
package com.pellalix.budget.app.ui.fragments.overview.root

import com.pellalix.budget.app.ui.fragments.overview.overviewRepositoryDescriptor
import com.pellalix.budget.mvvm.BackNavigationHandler
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class OverviewViewModel(context: ViewModelContext) : ViewModel(context), BackNavigationHandler {

    private val overviewRepository = provider.inject(overviewRepositoryDescriptor)

    /**
     * Starts as an empty list and is then set from the repository's pages through setAs.
     */
    val pagesIds = value<List<OverviewPage>>(emptyList()).setAs(overviewRepository.pages)

    val pages = listNavigator(pagesIds, OverviewListBuilder())

    var uiBackNavigationHandler: BackNavigationHandler? = null

    /**
     * Returns false when no view is bound, because the handler is null then.
     */
    override fun onBackPressed(): Boolean {
        return uiBackNavigationHandler?.onBackPressed() ?: false
    }
}
