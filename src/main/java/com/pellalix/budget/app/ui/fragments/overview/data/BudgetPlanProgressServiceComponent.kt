/*
 * Builds a BudgetPlanProgress from the background business service. It fetches the plan's amounts
 * for the transaction type and turns each into a BudgetPlanCurrencyProgress, with a missing
 * transactions sum read as zero. It drops currencies where both sides are zero and pairs the rest
 * with the plan's time fraction. The returned list always has at least one currency.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.data.domain.CurrencyID
import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.modules.backgroundBusinessServiceDescriptor
import com.pellalix.budget.app.utils.AmountUtils
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import com.pellalix.budget.common.util.isEquals

import java.math.BigDecimal

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class BudgetPlanProgressServiceComponent(context: Context) : Component(context), BudgetPlanProgressService {

    private val businessService = provider.inject(backgroundBusinessServiceDescriptor)

    override fun getBudgetPlanProgress(budgetPlanInfo: BudgetPlanInfo, transactionType: TransactionType):
            BudgetPlanProgress {
        val amounts = businessService.getBudgetPlanAmounts(budgetPlanInfo.id, transactionType.id)
        // This value becomes timeProgress, which the formatter compares against each currency's
        // progress and uses as the bar's time pointer.
        val timeProgress = AmountUtils.getPlannedPart(budgetPlanInfo)
        val currencies = mutableListOf<BudgetPlanCurrencyProgress>()
        currencies.addAll(
            amounts.map {
                BudgetPlanCurrencyProgress(
                    CurrencyID(it.currencyId),
                    it.sumItemsAmount,
                    it.sumTransactionsAmount ?: BigDecimal.ZERO
                )
            }.filter {
                // Skip currencies with neither planned nor actual amounts
                if (!it.planned.isEquals(BigDecimal.ZERO) || !it.actual.isEquals(BigDecimal.ZERO)) {
                    // A currency is kept when either side is nonzero, so planned 0 with actual 50
                    // still appears.
                    return@filter true
                } else {
                    return@filter false
                }
            }
        )
        // With nothing left, a zero entry in the default currency is added, so the overview always
        // gets at least one item to show.
        if (currencies.isEmpty()) {
            currencies.add(
                BudgetPlanCurrencyProgress(
                    CurrencyID(businessService.defaultCurrencyId),
                    BigDecimal.ZERO,
                    BigDecimal.ZERO
                )
            )
        }
        return BudgetPlanProgress(transactionType, timeProgress, currencies)
    }


}
