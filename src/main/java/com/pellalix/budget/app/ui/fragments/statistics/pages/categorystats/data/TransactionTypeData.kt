/*
 * Summary results for one transaction type, with one entry per currency.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.data

import com.pellalix.budget.app.data.domain.TransactionType

data class TransactionTypeData(
    val transactionType: TransactionType,
    val currencies: List<ItemsToCurrencyData>
)
