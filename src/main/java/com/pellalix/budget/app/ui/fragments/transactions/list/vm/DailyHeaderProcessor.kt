/*
 * Declares the descriptor and contract for building the optional date header shown above a
 * transaction list row.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransactionHeader
import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import net.dalronix.core.component.di.createDescriptor

val dailyHeaderProcessorDescriptor = createDescriptor<DailyHeaderProcessor>()

interface DailyHeaderProcessor {

    // List rows may be null; the shown implementation returns null for rows that get no header.
    fun getHeaderItemForIndex(
        list: List<BudgetTransactionListItem?>,
        position: Int,
        amountFormatter: AmountFormatter
    ): TransactionHeader?

}
