/*
 * Contract for requesting a category pick, answered through the supplied listener.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector

interface CategorySelectionRouter {

    fun requestSelectCategory(listener: CategorySelectorListener)
}
