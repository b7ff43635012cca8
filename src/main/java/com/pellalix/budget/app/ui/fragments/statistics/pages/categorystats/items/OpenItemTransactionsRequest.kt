/*
 * Carries what is needed to open one budget item's transaction list: budget and item IDs,
 * currency, the time interval and the title passed along with it.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items

import com.pellalix.budget.core.id.ID

import org.joda.time.DateTime

class OpenItemTransactionsRequest(
        val budgetId: ID,
        val budgetItemId: ID,
        val currencyId: Int,
        val startTime: DateTime,
        val endTime: DateTime,
        val intervalTitle: String
)
