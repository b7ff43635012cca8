/*
 * Keeps the list of plan item infos for the items that OverItemsHelper reports in one budget plan
 * and transaction type, exposed as data. A ReloadRequest is built from the default currency and
 * amount formatter and resent on transaction, plan and plan amount updates. The init chain
 * debounces it, runs loadItems and writes the result into amounts.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.system.component.budgetPlanIdDescriptor
import com.pellalix.budget.app.system.component.transactionTypeDescriptor
import com.pellalix.budget.app.system.component.data.UserData
import com.pellalix.budget.app.system.component.data.whenPlanAmountUpdated
import com.pellalix.budget.app.system.component.data.whenPlanUpdated
import com.pellalix.budget.app.system.component.data.whenTransactionUpdated
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.utils.AmountUtils
import com.pellalix.budget.app.utils.progress.PlanItemAmountBuilder
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessservices.impl.helpers.overitems.OverItemsHelper
import com.pellalix.budget.utils.extensions.mapCatchError
import com.pellalix.budget.utils.extensions.throttleSafeDefault
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.entities.setTo

class PlanWarningItemsInfoRepositoryComponent(context: Context) : Component(context), PlanItemsRepository {

    private val transactionType = provider.inject(transactionTypeDescriptor)
    private val budgetPlanId = provider.inject(budgetPlanIdDescriptor)

    private val businessService = provider.inject(uiBusinessServiceDescriptor)
    private val amounts = value<List<BudgetPlanItemInfo>>()

    override val data: Entity<List<BudgetPlanItemInfo>>
        get() = amounts

    private val defaultCurrencyId = provider.inject(UserData.defaultCurrencyIdChangedEvent)
    private val amountFormatter = provider.inject(UserData.amountFormatterDescriptor)

    /**
     * Both injected values ride along in each request, so loadItems gets the current formatter and
     * currency without reading them itself; the three update hooks resend a request even when
     * neither value changed.
     */
    private val reloadRequest = merge(defaultCurrencyId, amountFormatter) { defaultCurrencyId, amountFormatter ->
        ReloadRequest(defaultCurrencyId, amountFormatter)
    }.resendWhen(
        whenTransactionUpdated(),
        whenPlanUpdated(),
        whenPlanAmountUpdated()
    )

    init {
        reloadRequest
            .debounce(1000)
            .throttleSafeDefault { request ->
                request.mapCatchError {
                    // The list loadItems returns, as passed through mapCatchError, is what setTo
                    // stores in amounts.
                    loadItems(it)
                }
            }
            .setTo(amounts)
    }

    private fun loadItems(request: ReloadRequest): List<BudgetPlanItemInfo> {
        val budgetItems = businessService.getBudgetItemsForOverview(budgetPlanId.value, transactionType.id)
        val plan = businessService.getBudgetPlanById(budgetPlanId.value)

        val helper = OverItemsHelper.get(plan)
        // The helper sees every nested item through allItemsRecursive and is arranged before its
        // ids are read.
        helper.testHasOvers(budgetItems.allItemsRecursive)
        helper.arrange()

        // Ids that findByKey cannot resolve are dropped, so the result can be shorter than
        // helper.ids; order follows helper.ids.
        val warningItems = helper.ids
            .toMutableList()
            .map { budgetItems.findByKey(it) }
            .filterNotNull()

        // One builder, set up once, serves every warning item, so all share the request's
        // formatter and default currency.
        val amountBuilder = PlanItemAmountBuilder(businessService, request.formatter).apply {
            setForceCurrencyOnMiss(request.defaultCurrencyId)
            setNegateActual()
            setOnlyDirect()
        }

        val plannedPart = AmountUtils.getPlannedPart(plan)

        return warningItems.map { item ->
            BudgetPlanItemInfo(
                id = item.key,
                isHaveSubItems = item.haveChildren(),
                progressInfo = amountBuilder.build(plannedPart, item)
            )
        }
    }

    private class ReloadRequest(
        val defaultCurrencyId: Int,
        val formatter: AmountFormatter
    )

}
