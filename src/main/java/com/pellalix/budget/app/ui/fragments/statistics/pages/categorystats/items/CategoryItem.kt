/*
 * Sealed set of entries for the category statistics list: a type/currency selector, one item's
 * statistics keyed by its ID, or an empty-state marker.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items

import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.data.ItemStatsData
import com.pellalix.budget.core.id.ID

sealed class CategoryItem {

    class Selector(val list: List<Selection>) : CategoryItem()

    class ItemResult(val id: ID, val data: ItemStatsData) : CategoryItem()

    object NoData : CategoryItem()

}
