/*
 * Receives expand and collapse requests from a selector row, each carrying the clicked
 * CategorySelectionItem.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.item

import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list.CategorySelectionItem

interface ExpandCollapseListener {

    fun onExpandClick(item: CategorySelectionItem)

    fun onCollapseClick(item: CategorySelectionItem)

}
