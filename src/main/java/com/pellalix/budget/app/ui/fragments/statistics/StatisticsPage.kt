/*
 * Lists the tabs of the statistics screen, pairing each with the string resource for its title and
 * the selection page it corresponds to. getTitle turns the resource into text through a Context.
 */
package com.pellalix.budget.app.ui.fragments.statistics

import android.content.Context
import androidx.annotation.StringRes
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSelection

/**
 * All statistics pages
 */
enum class StatisticsPage(
	@StringRes val titleResId: Int,
	val selectionPage: StatisticsSelection.Page
) {

	/**
	 * Declaration order fixes each constant's ordinal, which other code can use as a position.
	 */
	ExpensesSegmentStats(
		R.string.Fragment_Statistics_Expenses,
		StatisticsSelection.Page.ExpensesPieChart
	),

	IncomesSegmentStats(
		R.string.Fragment_Statistics_Incomes,
		StatisticsSelection.Page.IncomesPieChart
	),

	Summary(
		R.string.Fragment_Statistics_Summary,
		StatisticsSelection.Page.Summary
	),

	CompareCategories(
		R.string.Fragment_Statistics_Categories,
		StatisticsSelection.Page.ItemsComparison
	),

	TotalGraphs(
		R.string.Fragment_Statistics_Dynamics,
		StatisticsSelection.Page.DynamicsGraphs
	),

	CategoryGraphs(
		R.string.Fragment_Statistics_DynamicsByCategory,
		StatisticsSelection.Page.BudgetItemsGraphs
	)

	;

	/**
	 * The string is resolved at each call, so the title follows the context's current
	 * configuration.
	 */
	fun getTitle(context: Context): String = context.getString(titleResId)

}
