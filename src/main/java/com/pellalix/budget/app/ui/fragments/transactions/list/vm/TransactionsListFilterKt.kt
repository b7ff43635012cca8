/*
 * Converts a data-layer TransactionsFilter back into the immutable TransactionsListFilter, field
 * by field, as the reverse of TransactionsListFilter.dataFilter.
 */
@file:JvmName("TransactionsListFilterKt")

package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import com.pellalix.budget.common.transactions.TransactionsFilter

/**
 * A field added to either class must also be mapped here and in dataFilter, or it is silently
 * dropped.
 */
fun TransactionsFilter.convert(): TransactionsListFilter = TransactionsListFilter(
    budgetId = this.budgetId,
    budgetItemId = this.budgetItemId,
    includeSubItems = this.includeSubItems,
    budgetPlanId = this.budgetPlanId,
    accountId = this.accountId,
    accountCurrencyId = this.accountCurrencyId,
    performerId = this.performerId,
    transactionTypeId = this.transactionTypeId,
    startTime = this.startTime,
    endTime = this.endTime
)
