/*
 * Builds the list of plan item progress entries shown on screen from raw plan item info and the
 * current amount formatter. A change to either input runs the pipeline again after debounce(1000)
 * and the throttle. The mapping then switches to LOAD_DATA_REGULAR_WORKER, turns each info into
 * zero or more entries with unwrap, and flattens the results in input order.
 */
package com.pellalix.budget.app.ui.fragments.overview.common.planitems

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.transactionTypeDescriptor
import com.pellalix.budget.app.system.component.workers.LOAD_DATA_REGULAR_WORKER
import com.pellalix.budget.app.ui.fragments.overview.data.BudgetPlanItemInfo
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.utils.extensions.mapCatchError
import com.pellalix.budget.utils.extensions.throttleSafeDefault
import net.dalronix.core.component.Component
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.switchWorker

fun Component.visiblePlanItems(
    rawList: Entity<List<BudgetPlanItemInfo>>,
    amountFormatter: Entity<AmountFormatter>
): Entity<List<PlanItemProgress>> {
    val transactionType: TransactionType = provider.inject(transactionTypeDescriptor)
    return rawList.merge(amountFormatter).debounce(1000).throttleSafeDefault { source ->
        source.switchWorker(LOAD_DATA_REGULAR_WORKER).mapCatchError { merge ->
            val formatter = merge.second
            // For example, two infos that unwrap to two entries and one entry give a flat list of
            // three, with the first info's entries first.
            val unwrapped = merge.first.map { it.unwrap(formatter, transactionType) }
            val items = mutableListOf<PlanItemProgress>()
            unwrapped.forEach { items.addAll(it) }
            items.toList()
        }
    }
}
