/*
 * Pairs one transaction type with the currency IDs offered for it.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items

import com.pellalix.budget.app.data.domain.TransactionType

class Selection(val transactionType: TransactionType, val currencyIds: List<Int>)
