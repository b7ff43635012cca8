/*
 * Groups item stats under one currency id.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.data

data class ItemsToCurrencyData(
    val currencyId: Int,
    val data: List<ItemStatsData>
)
