/*
 * Keeps data filled with plan progress for the injected budget plan and transaction type. Changes
 * to the default currency or the amount formatter are merged into an UpdateRequest. That request
 * is resent on transaction updates, debounced, and passed to loadData through throttleSafeDefault.
 * The formatted result is written into dataProperty. loadData reads the plan id at call time, so
 * each run uses whatever plan id is current.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.system.component.budgetPlanIdDescriptor
import com.pellalix.budget.app.system.component.transactionTypeDescriptor
import com.pellalix.budget.app.system.component.data.UserData
import com.pellalix.budget.app.system.component.data.whenTransactionUpdated
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.widget.planning.PlanProgressInfo
import com.pellalix.budget.app.utils.AmountUtils
import com.pellalix.budget.app.utils.progress.PlanTransactionTypeAmountBuilder
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.utils.extensions.mapCatchError
import com.pellalix.budget.utils.extensions.throttleSafeDefault

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.entities.setTo

class PlanTotalInfoRepositoryComponent(context: Context) : Component(context), PlanTotalInfoRepository {

    private val transactionType = provider.inject(transactionTypeDescriptor)
    private val budgetPlanId = provider.inject(budgetPlanIdDescriptor)

    private val businessService = provider.inject(uiBusinessServiceDescriptor)

    /**
     * Written only by the pipeline built in init, and exposed read-only through data.
     */
    private val dataProperty = value<PlanProgressInfo>()
    override val data: Entity<PlanProgressInfo>
        get() = dataProperty

    private val defaultCurrencyId = provider.inject(UserData.defaultCurrencyIdChangedEvent)
    private val amountFormatter = provider.inject(UserData.amountFormatterDescriptor)

    // reload when currency or formatter change, and again on transaction updates
    private val reloadRequest =
        merge(defaultCurrencyId, amountFormatter) { currencyId, formatter ->
            UpdateRequest(currencyId, formatter)
        }
            .resendWhen(whenTransactionUpdated())

    init {
        // The chain is wired once, at construction. debounce(1000L) collapses a burst of currency,
        // formatter and transaction events into a single load rather than one load per event.
        reloadRequest.debounce(1000L)
            .throttleSafeDefault {
                // mapCatchError wraps loadData, so an exception from the business service is
                // handled inside the chain instead of escaping from it.
                it.mapCatchError {
                    loadData(it)
                }
            }
            .setTo(dataProperty)
    }

    /**
     * Builds a PlanTransactionTypeAmountBuilder with the request's formatter and forces the
     * default currency whenever an amount has no currency match. It then formats the plan's
     * planned part against the per-type amounts for the current plan id and transaction type id.
     */
    private fun loadData(request: PlanTotalInfoRepositoryComponent.UpdateRequest): PlanProgressInfo {
        val format =
            PlanTransactionTypeAmountBuilder(request.formatter, null).apply {
                setForceCurrencyOnMiss(request.defaultCurrencyId)
            }
        val transactionTypeAmounts =
            businessService.getBudgetPlanAmounts(budgetPlanId.value, transactionType.id)
        val plannedAmount = AmountUtils.getPlannedPart(businessService.getBudgetPlanById(budgetPlanId.value))
        return format.format(plannedAmount, transactionTypeAmounts)
    }

    /**
     * Carries the latest currency id and formatter together, so one value in the chain stands for
     * both triggers.
     */
    private class UpdateRequest(val defaultCurrencyId: Int, val formatter: AmountFormatter)

}
