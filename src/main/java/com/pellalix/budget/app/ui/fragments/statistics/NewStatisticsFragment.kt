/*
 * Hosts the statistics screen: it reports analytics under the screen name "Statistics" and builds
 * its view model for the budget whose id is passed in the fragment arguments.
 */
package com.pellalix.budget.app.ui.fragments.statistics

import android.os.Bundle
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.ui.utils.viewmodelcompat.ViewModelFragment
import com.pellalix.budget.app.utils.getId
import net.dalronix.core.component.context.Context

class NewStatisticsFragment : ViewModelFragment<StatisticsViewModel>() {
	companion object {
		const val BUDGET_ID = "BUDGET_ID"
	}

	override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
		return factory.createForScreen("Statistics")
	}

	/**
	 * The budget id is required; the !! throws if getId returns null for BUDGET_ID, so callers
	 * must put the id in the bundle under this key.
	 */
	override fun createViewModel(args: Bundle, parent: Context): StatisticsViewModel =
		createStatisticsViewModel(parent, args.getId(BUDGET_ID)!!)
}
