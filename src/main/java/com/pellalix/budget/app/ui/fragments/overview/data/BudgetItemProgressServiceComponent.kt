/*
 * Computes per-currency planned and actual totals for one budget item within a budget plan and
 * returns them as a BudgetPlanProgress. The injected progress type decides two things: whether the
 * business service includes sub-item amounts, and which fields of each returned amount are read.
 * Currencies with nothing planned and nothing spent are dropped. If none remain, a zero entry in
 * the default currency is added, so the result always carries at least one currency.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.data.domain.BudgetItemID
import com.pellalix.budget.app.data.domain.CurrencyID
import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.budgetItemIdDescriptor
import com.pellalix.budget.app.system.component.modules.backgroundBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.params.PlanItemProgressType
import com.pellalix.budget.app.utils.AmountUtils
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import com.pellalix.budget.common.util.isEquals
import java.math.BigDecimal
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class BudgetItemProgressServiceComponent(context: Context) : Component(context), BudgetPlanProgressService {
    private val businessService = inject(backgroundBusinessServiceDescriptor)
    private val budgetItemId: BudgetItemID = inject(budgetItemIdDescriptor)
    private val progressType = inject<PlanItemProgressType>()
    override fun getBudgetPlanProgress(
        budgetPlanInfo: BudgetPlanInfo,
        transactionType: TransactionType,
    ): BudgetPlanProgress {
        // The when over the non-null injected type is exhaustive, and the resulting flag is passed
        // to the business service query.
        val includeSubItems = when (progressType) {
            PlanItemProgressType.IncludeSubItems -> true
            PlanItemProgressType.OnlyDirect -> false
        }
        val planItemAmounts = businessService.getPlanItemAmountsForPlanAndItem(
            budgetPlanInfo.id, budgetItemId.value, includeSubItems
        )
        val plannedPart: Float = AmountUtils.getPlannedPart(budgetPlanInfo)
        val list = mutableListOf<BudgetPlanCurrencyProgress>()
        list.addAll(planItemAmounts.map { amount ->
            BudgetPlanCurrencyProgress(
                currencyId = CurrencyID(amount.currencyId),
                planned = when (progressType) {
                    // Planned adds the item's own amount to its children's sum, with nulls counted
                    // as zero: 100 direct and 50 in sub-items gives 150, while OnlyDirect gives
                    // 100.
                    PlanItemProgressType.IncludeSubItems -> {
                        (amount.amount ?: BigDecimal.ZERO).add(amount.sumChildAmounts ?: BigDecimal.ZERO)
                    }
                    PlanItemProgressType.OnlyDirect -> amount.amount ?: BigDecimal.ZERO
                },
                actual = when (progressType) {
                    // The whole-tree actual comes from sumActualAmounts and the direct actual from
                    // actualAmount; a null in either becomes zero.
                    PlanItemProgressType.IncludeSubItems -> amount.sumActualAmounts
                    PlanItemProgressType.OnlyDirect -> amount.actualAmount
                } ?: BigDecimal.ZERO
            )
        }.filter {
            // skip currencies with neither planned nor actual amounts
            !(it.planned.isEquals(BigDecimal.ZERO) && it.actual.isEquals(BigDecimal.ZERO))
        })

        // fall back to an empty entry in the default currency
        if (list.isEmpty()) {
            list.add(
                BudgetPlanCurrencyProgress(
                    currencyId = CurrencyID(businessService.defaultCurrencyId),
                    planned = BigDecimal.ZERO,
                    actual = BigDecimal.ZERO
                )
            )
        }
        // timeProgress depends only on the plan info, so every item of the same plan gets the same
        // value.
        return BudgetPlanProgress(
            transactionType = transactionType,
            timeProgress = plannedPart,
            currencyProgress = list
        )
    }
}
