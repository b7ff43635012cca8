/*
 * Header content: a date text and the summary lines shown under it.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.adapt

data class TransactionHeader(
        val date: String,
        val summaryList: List<DailySummary>
)
