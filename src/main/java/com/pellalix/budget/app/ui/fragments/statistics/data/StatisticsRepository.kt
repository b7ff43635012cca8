/*
 * Declares how the statistics selection is read and changed: as a snapshot via getSelection, as an
 * observable entity bound to a given context, or by updating the page or the whole selection.
 */
package com.pellalix.budget.app.ui.fragments.statistics.data

import com.pellalix.budget.app.ui.fragments.statistics.StatisticsPage
import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSelection

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity

interface StatisticsRepository {
    fun observeSelection(context: Context): Entity<StatisticsSelection>
    fun getSelection(): StatisticsSelection
    fun updatePage(page: StatisticsPage)
    fun updateSelection(selection: StatisticsSelection)
}
