/*
 * Holds one graph's editable filter settings and copies them field by field into a new
 * StatisticsFilter for the statistics query.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component

import com.pellalix.budget.core.id.ID
import com.pellalix.budget.databaseservices.dto.statistics.StatisticsFilter

data class GraphFilter(
	var budgetId: ID? = null,
	var transactionTypeId: Int? = null,
	var currencyId: Int,
	var inverseValues: Boolean = false,
	var budgetItemId: ID? = null,
	var includeSubItems: Boolean = false,
) {

	/**
	 * Builds a fresh StatisticsFilter on each call, so later edits to these var fields leave
	 * earlier results unchanged.
	 */
	internal fun toStatisticsFilter(): StatisticsFilter {
		return StatisticsFilter().also {
			it.budgetId = this.budgetId
			it.transactionTypeId = this.transactionTypeId
			it.currencyId = this.currencyId
			it.inverseValues = this.inverseValues
			it.budgetItemId = this.budgetItemId
			it.includeSubItems = this.includeSubItems
		}
	}

}
