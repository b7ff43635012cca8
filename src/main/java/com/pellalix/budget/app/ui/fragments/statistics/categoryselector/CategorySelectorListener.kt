/*
 * Callback that receives the category item the user picked in the selector.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector

import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list.CategorySelectionItem

interface CategorySelectorListener {

    fun onCategoryItemSelected(item: CategorySelectionItem)
}
