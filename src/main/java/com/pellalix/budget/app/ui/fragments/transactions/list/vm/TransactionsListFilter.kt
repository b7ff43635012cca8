/*
 * Holds the transaction list screen's filter as an immutable data class and converts it on demand
 * into the mutable TransactionsFilter used by the data layer. Every field is optional, and a null
 * value or the false includeSubItems default is the data class default.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import com.pellalix.budget.common.transactions.TransactionsFilter
import com.pellalix.budget.core.id.ID
import org.joda.time.DateTime

data class TransactionsListFilter(

    val budgetId: ID? = null,

    val budgetItemId: ID? = null,

    val includeSubItems: Boolean = false,

    val budgetPlanId: ID? = null,

    val accountId: ID? = null,

    val accountCurrencyId: Int? = null,

    val performerId: ID? = null,

    val transactionTypeId: Int? = null,

    val startTime: DateTime? = null,

    val endTime: DateTime? = null

) {

    /**
     * This is a getter, so each read builds a new TransactionsFilter with all ten fields copied
     * in, and changing the returned object never alters this filter.
     */
    val dataFilter: TransactionsFilter get() {
        return TransactionsFilter().also {
            it.budgetId = budgetId
            it.budgetItemId = budgetItemId
            it.includeSubItems = includeSubItems
            it.budgetPlanId = budgetPlanId
            it.accountId = accountId
            it.accountCurrencyId = accountCurrencyId
            it.performerId = performerId
            it.transactionTypeId = transactionTypeId
            it.startTime = startTime
            it.endTime = endTime
        }
    }
}
