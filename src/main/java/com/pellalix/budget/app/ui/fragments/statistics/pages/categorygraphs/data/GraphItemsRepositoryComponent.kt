/*
 * Keeps the chart series in one observable property that is loaded from saved settings at
 * construction and passed to saveGraphs on every value it emits. Entries are matched with
 * GraphItem.isSame. Adding recolors the whole list through a fresh color builder. Removing or
 * toggling an entry keeps the existing colors.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data

import com.pellalix.budget.app.system.component.ColorBuilderProvider
import com.pellalix.budget.app.system.component.modules.colorBuilderProviderDescriptor
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.behavior.switchContext

class GraphItemsRepositoryComponent(context: Context) : Component(context), GraphItemsRepository {

    private val settingsRepository: ItemGraphsSettingsRepository =
        inject(itemGraphsSettingsRepositoryDescriptor)

    private val colorBuilderProvider: ColorBuilderProvider = inject(colorBuilderProviderDescriptor)

    private val graphList: Property<List<GraphItem>> = value()

    init {
        // Loaded graphs arrive with color 0, so they are colorized before the first value is set.
        setColorizedGraphs(settingsRepository.getSavedGraphs())
        graphList.subscribe {
            settingsRepository.saveGraphs(it)
        }
    }

    override fun addItem(item: GraphItem) {
        // Any entry equal by isSame is dropped and the new item is appended, so re-adding moves it
        // to the end and replaces its flags instead of duplicating it.
        val current = graphList.getOr(listOf()).filterNot { it.isSame(item) }
        val processed = mutableListOf<GraphItem>()
        processed.addAll(current)
        processed.add(item)
        setColorizedGraphs(processed)
    }

    private fun setColorizedGraphs(list: List<GraphItem>) {
        // A new builder on each call means every color is derived again for the whole list, not
        // carried over from earlier values.
        val colorBuilder = colorBuilderProvider.newColorBuilder()
        val processed = list.map {
            it.copy(color = colorBuilder.obtainColor(it.budgetItemId))
        }
        graphList.set(processed)
    }

    override fun removeItem(item: GraphItem) {
        // Every entry matching by isSame is removed; if none match, the same contents are still
        // set again.
        val current = graphList.getOr(listOf()).filterNot { it.isSame(item) }
        graphList.set(current)
    }

    override fun setItemEnabled(item: GraphItem, isEnabled: Boolean) {
        // Only entries matching by isSame get the new flag; the others are kept as they are.
        val set = graphList.getOr(listOf()).map {
            if (it.isSame(item)) {
                it.copy(isEnabled = isEnabled)
            } else {
                it
            }
        }
        graphList.set(set)
    }

    override fun observeItems(context: Context): Entity<List<GraphItem>> {
        return graphList.switchContext(context)
    }
}
