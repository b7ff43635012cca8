/*
 * Fragment that shows the overview screen for one budget and reports analytics under the screen
 * name "Overview".
 */
package com.pellalix.budget.app.ui.fragments.overview

import android.os.Bundle
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.ui.mvvm.extensions.args
import com.pellalix.budget.app.ui.utils.viewmodelcompat.ViewModelFragment
import com.pellalix.budget.app.utils.getId
import com.pellalix.budget.app.utils.put
import com.pellalix.budget.core.id.ID
import net.dalronix.core.component.context.Context

class OverviewFragment : ViewModelFragment<OverviewContainerViewModel>() {

    /**
     * Stored in the fragment arguments under "budget_id". Reading it before a value has been set
     * fails at the !! check.
     */
    var budgetId: ID
        get() = args().getId("budget_id")!!
        set(value) {
            args().put("budget_id", value)
        }

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent =
            factory.createForScreen("Overview")

    /**
     * The args bundle goes unused here, and the budget id comes from the budgetId property
     * instead.
     */
    override fun createViewModel(args: Bundle, parent: Context): OverviewContainerViewModel {
        return createOverviewContainerViewModel(parent, budgetId)
    }

}
