/*
 * Loads per-currency totals for the injected budget over a period through the background business
 * service. A request is built from the budget id and the period bounds, then passed with the
 * optional transaction type to getTotalAmounts. That result is returned unchanged unless it is
 * empty and a fill was requested. In that case, a single zero amount in the default currency is
 * returned instead.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.summaryamounts

import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.modules.backgroundBusinessServiceDescriptor
import com.pellalix.budget.businessobjects.Period
import com.pellalix.budget.businessobjects.statistics.CurrencyAmountsData
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.businessservices.businessdto.SummaryAmountsRequest
import com.pellalix.budget.businessservices.impl.statistics.CurrencyAmountsDataImpl
import com.pellalix.budget.core.id.ID
import java.math.BigDecimal
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class SummaryAmountsRepositoryComponent(context: Context) : Component(context),
    SummaryAmountsRepository {

    /**
     * Both dependencies are resolved once at construction, so the context must already provide
     * them when the component is created.
     */
    private val businessService: BusinessService = provider.inject(backgroundBusinessServiceDescriptor)
    private val budgetId: ID = provider.inject(budgetIdDescriptor)

    override fun getSummaryAmounts(
        period: Period,
        transactionTypeId: Int?,
        requireFill: Boolean
    ): CurrencyAmountsData {
        val request = SummaryAmountsRequest().also {
            it.budgetId = budgetId
            it.startTime = period.start
            it.endTime = period.end
        }
        val totalAmounts = businessService.getTotalAmounts(request, transactionTypeId)
        // When requireFill is false, an empty result is returned untouched, which lets callers
        // detect that there is no data.
        if (requireFill && totalAmounts.amounts.isEmpty()) {
            // nothing recorded: report a zero amount in the default currency
            val defaultCurrencyId = businessService.getDefaultCurrencyId()
            return CurrencyAmountsDataImpl().also {
                val defaultCurrency = businessService.getCurrencyInfo(defaultCurrencyId)
                it.addAmount(BigDecimal.ZERO, defaultCurrency)
            }
        }
        return totalAmounts
    }
}
