/*
 * Declares the contract for loading per-currency totals within a period, optionally filtered by
 * transaction type. It also declares the descriptor under which implementations are registered and
 * injected.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.summaryamounts

import com.pellalix.budget.businessobjects.Period
import com.pellalix.budget.businessobjects.statistics.CurrencyAmountsData
import net.dalronix.core.component.di.createDescriptor

interface SummaryAmountsRepository {

    fun getSummaryAmounts(
        period: Period,
        transactionTypeId: Int?,
        requireFill: Boolean
    ): CurrencyAmountsData

}

val summaryAmountsRepositoryDescriptor = createDescriptor<SummaryAmountsRepository>()
