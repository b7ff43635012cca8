package net.dalronix.core.mvvm.viewmodel.navigation

internal class TakeWhileVisibleStaticsOnStartFilter : ListRecyclerNavigatorFilter {
    override fun filter(
        items: List<ListItem>,
        listDescription: Any?,
    ): RecyclerListIndexMapping {
        val firstNonStaticItem = items.indexOfFirst { !it.isStatic }
        if (firstNonStaticItem == 0) {
            return defaultMapping(items)
        } else {
            // If every item is static, the index is -1, this range is empty and the default
            // mapping applies.
            val firstInvisibleBeforeNonStaticItem = (0 until firstNonStaticItem)
                .firstOrNull { index -> !items[index].isVisible }
            // Hidden static at index 1 trims to one item.
            return when (firstInvisibleBeforeNonStaticItem) {
                null -> defaultMapping(items)
                else -> trimLengthMapping(items, firstInvisibleBeforeNonStaticItem)
            }
        }
    }
}
