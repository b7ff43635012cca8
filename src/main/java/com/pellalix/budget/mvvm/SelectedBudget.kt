/*
 * Contract for reading, setting and observing the selected budget ID, which may be null.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.core.id.ID
import net.dalronix.core.component.entity.Entity

interface SelectedBudget {

    val selectedBudgetId: ID?

    fun observeChanges(): Entity<ID?>

    fun setSelectedBudget(budgetId: ID?)

}
