/*
 * Supplies pager tab titles by looking up positions in the latest list of statistics pages.
 */
package com.pellalix.budget.app.ui.fragments.statistics

import android.content.Context
import net.dalronix.core.android.viewmodel.listadapters.TitleFactory
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.EntityValue
import net.dalronix.core.component.entity.behavior.storeLatest
import net.dalronix.core.mvvm.viewmodel.ViewModel

internal class StatisticsTitleFactory(
	val pages: Entity<List<StatisticsPage>>
) : TitleFactory {

	/**
	 * Holds the most recently emitted list so titles can be read synchronously when the pager
	 * asks.
	 */
	val pagesList: EntityValue<List<StatisticsPage>> = pages.storeLatest()

	/**
	 * Position indexes the stored list directly; for example, position 2 in [ExpensesSegmentStats,
	 * IncomesSegmentStats, Summary] gives the Summary title. A position past the end throws.
	 */
	override fun getItemTitle(context: Context, viewModel: ViewModel, position: Int): String = pagesList.get().get(position).getTitle(context)

}
