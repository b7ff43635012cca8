/*
 * Defines the editable list of chart series for the category graphs page: add, remove or toggle
 * entries, and observe the list in a caller's context.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity

interface GraphItemsRepository {

    fun addItem(item: GraphItem)

    fun removeItem(item: GraphItem)

    fun observeItems(context: Context): Entity<List<GraphItem>>

    fun setItemEnabled(item: GraphItem, isEnabled: Boolean)

}
