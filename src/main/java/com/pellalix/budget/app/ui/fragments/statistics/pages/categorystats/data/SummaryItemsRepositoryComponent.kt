/*
 * Loads summary amounts for a budget and period from the background business service and shapes
 * them into TransactionTypeData. getSummaryItems builds one SummaryAmountsRequest and reuses it
 * for two service calls, so the result always holds exactly two entries: expenses first, then
 * incomes. Within each currency, every item's amount is divided by that currency's sum to give its
 * progress. Each item's name is fetched with its own service call.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.data

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.modules.backgroundBusinessServiceDescriptor
import com.pellalix.budget.app.ui.mvvm.extensions.Amount
import com.pellalix.budget.businessobjects.Period
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.businessservices.businessdto.SummaryAmountsRequest
import com.pellalix.budget.core.id.ID

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class SummaryItemsRepositoryComponent(context: Context) : Component(context),
    SummaryItemsRepository {

    private val businessService: BusinessService = provider.inject(backgroundBusinessServiceDescriptor)

    override fun getSummaryItems(budgetId: ID, period: Period): List<TransactionTypeData> {
        val request = SummaryAmountsRequest().apply {
            this.budgetId = budgetId
            this.startTime = period.start
            this.endTime = period.end
        }

        // The same request object serves both calls; only the type id passed alongside it differs.
        return listOf(
            getTransactionTypeData(request, TransactionType.Expenses),
            getTransactionTypeData(request, TransactionType.Incomes)
        )
    }

    private fun getTransactionTypeData(
        request: SummaryAmountsRequest,
        type: TransactionType
    ): TransactionTypeData {
        return TransactionTypeData(
            transactionType = type,
            currencies = businessService.getSummaryAmounts(request, type.id).currencyAmounts.map { typeCurrencyAmount ->
                val sum = typeCurrencyAmount.sumAmount.toFloat()
                ItemsToCurrencyData(
                    currencyId = typeCurrencyAmount.currencyId,
                    data = typeCurrencyAmount.itemAmounts.map {
                        ItemStatsData(
                            budgetItemId = it.budgetItemId,
                            name = businessService.getBudgetItemNameWithParentsReverse(it.budgetItemId),
                            amount = Amount(
                                currencyId = typeCurrencyAmount.currencyId,
                                amount = it.sumResult
                            ),
                            progress = it.sumResult.toFloat() / sum
                        )
                    }
                )
            }
        )
    }
}
