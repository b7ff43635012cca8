/*
 * Builds the progress rows of a budget plan's items for one transaction type, either for top-level
 * items or for the children of a chosen parent item. Changes to the default currency, the amount
 * formatter or the parent item are merged into a ReloadRequest, which is also resent on plan, plan
 * amount and transaction updates. Each request is debounced by one second and passed to loadItems,
 * and the result is stored in amounts, which is exposed as data. loadItems reads the plan and its
 * overview items from the UI business service and turns each item into a BudgetPlanItemInfo
 * through PlanItemAmountBuilder.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.system.component.budgetItemIdDescriptor
import com.pellalix.budget.app.system.component.budgetPlanIdDescriptor
import com.pellalix.budget.app.system.component.transactionTypeDescriptor
import com.pellalix.budget.app.system.component.data.UserData
import com.pellalix.budget.app.system.component.data.whenPlanAmountUpdated
import com.pellalix.budget.app.system.component.data.whenPlanUpdated
import com.pellalix.budget.app.system.component.data.whenTransactionUpdated
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem
import com.pellalix.budget.app.utils.AmountUtils
import com.pellalix.budget.app.utils.progress.PlanItemAmountBuilder
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.common.util.isNotNullAndNotZero
import com.pellalix.budget.core.id.ID
import com.pellalix.budget.utils.extensions.mapCatchError
import com.pellalix.budget.utils.extensions.throttleSafeDefault
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.entities.setTo

class PlanItemsRepositoryComponent(
    context: Context
) : Component(context), PlanItemsRepository {

    private val transactionType = provider.inject(transactionTypeDescriptor)
    /**
     * Optional: when absent, parentItemId holds null and loadItems lists top-level items.
     */
    private val itemId = provider.optional(budgetItemIdDescriptor)

    private val budgetPlanId = provider.inject(budgetPlanIdDescriptor)
    private val businessService = provider.inject(uiBusinessServiceDescriptor)

    private val amounts = value<List<BudgetPlanItemInfo>>()

    override val data: Entity<List<BudgetPlanItemInfo>> = amounts

    private val defaultCurrencyId = provider.inject(UserData.defaultCurrencyIdChangedEvent)
    private val amountFormatter = provider.inject(UserData.amountFormatterDescriptor)

    private val parentItemId = value(itemId)

    /**
     * Emits a new request whenever any of the three inputs changes; resendWhen repeats the latest
     * request on plan, plan amount or transaction updates, so data reloads even when the inputs
     * stay the same.
     */
    private val reloadRequest = merge(
        defaultCurrencyId,
        amountFormatter,
        parentItemId,
        transform = { defaultCurrencyId, formatter, parentItem ->
            ReloadRequest(
                parentItemId = parentItem?.value,
                defaultCurrencyId = defaultCurrencyId,
                formatter = formatter
            )
        }
    ).resendWhen(
        whenPlanUpdated(), whenPlanAmountUpdated(), whenTransactionUpdated()
    )

    init {
        // The 1000 ms debounce turns a burst, such as a plan edit followed by its amount updates,
        // into one load.
        reloadRequest.debounce(1000L).throttleSafeDefault { entity ->
            entity.mapCatchError {
                loadItems(it)
            }
        }.setTo(amounts)
    }

    internal fun loadItems(request: ReloadRequest): List<BudgetPlanItemInfo> {
        val budgetPlan = businessService.getBudgetPlanById(budgetPlanId.value)
        val budgetItems = businessService.getBudgetItemsForOverview(budgetPlanId.value, transactionType.id)
        // With a parent, only its direct children are listed; the parent's own row is handled
        // further down.
        val items: Iterable<ListBudgetItem> = if (request.parentItemId == null) {
            budgetItems.toMutableList()
        } else {
            budgetItems.findByKey(request.parentItemId).children.toMutableList()
        }
        // Builder for the child rows: it gets the request's default currency id through
        // setForceCurrencyOnMiss, and setNegateActual only when the transaction type has
        // reverseAmount set.
        val amountBuilder = PlanItemAmountBuilder(
            businessService,
            request.formatter
        ).apply {
            setForceCurrencyOnMiss(request.defaultCurrencyId)
            if (transactionType.reverseAmount) {
                setNegateActual()
            }
        }
        // Computed once from the plan and shared by every row, including the parent row.
        val plannedPart = AmountUtils.getPlannedPart(budgetPlan)
        val itemsProgress = items.map { item ->
            BudgetPlanItemInfo(
                id = item.key,
                isHaveSubItems = item.haveChildren(),
                progressInfo = amountBuilder.build(
                    plannedPart, item
                )
            )
        }
        // Top-level requests return the item rows unchanged.
        return if (request.parentItemId == null) {
            itemsProgress
        } else {
            // A parent with no children gives an empty list, even if the parent has amounts of its
            // own.
            if (itemsProgress.isNotEmpty()) {
                val parentBudgetItem = budgetItems.findByKey(request.parentItemId)
                PlanItemAmountBuilder(
                    businessService,
                    request.formatter
                ).apply {
                    setForceCurrencyOnMiss(request.defaultCurrencyId)
                    if (transactionType.reverseAmount) {
                        setNegateActual()
                    }
                }
                // Changes the same builder after every child row is built, so only the parent row
                // is built with this setting.
                amountBuilder.setOnlyDirect()
                val parentItemProgressInfo = amountBuilder.build(plannedPart, parentBudgetItem).let { progressInfo ->
                    BudgetPlanItemInfo(
                        id = request.parentItemId,
                        isHaveSubItems = false,
                        progressInfo = progressInfo
                    )
                }
                // The parent row, when kept, comes first, followed by the child rows in their
                // original order.
                ArrayList<BudgetPlanItemInfo>().apply {
                    // the parent row is shown only when it has own planned or actual amounts
                    if (parentItemProgressInfo.progressInfo.rows.any {
                        it.planned.isNotNullAndNotZero() || it.actual.isNotNullAndNotZero()
                    }) {
                        add(parentItemProgressInfo)
                    }
                    addAll(itemsProgress)
                }
            } else {
                emptyList()
            }
        }
    }

    /**
     * Snapshot of the inputs for one load; a null parentItemId means top-level items.
     */
    class ReloadRequest(
        val parentItemId: ID?,
        val defaultCurrencyId: Int,
        val formatter: AmountFormatter
    )

}
