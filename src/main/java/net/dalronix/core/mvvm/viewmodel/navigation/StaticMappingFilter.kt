/*
 * Builds its mapping from the items alone through the factory given at construction;
 * listDescription is never read.
 */
package net.dalronix.core.mvvm.viewmodel.navigation

internal class StaticMappingFilter(
    private val mappingFactory: (List<*>) -> RecyclerListIndexMapping
) : ListRecyclerNavigatorFilter {
    override fun filter(
        items: List<ListItem>,
        listDescription: Any?,
    ): RecyclerListIndexMapping {
        return mappingFactory(items)
    }
}
