/*
 * Picks a mapping from the leading run of static items: if any of them is invisible, the list is
 * trimmed there; otherwise the default mapping is used.
 */
package net.dalronix.core.mvvm.viewmodel.navigation

internal class TakeWhileVisibleStaticsOnStartFilter : ListRecyclerNavigatorFilter {
    override fun filter(
        items: List<ListItem>,
        listDescription: Any?,
    ): RecyclerListIndexMapping {
        val firstNonStaticItem = items.indexOfFirst { !it.isStatic }
        // A list that starts with a non-static item has no leading statics, so it keeps the
        // default mapping.
        if (firstNonStaticItem == 0) {
            return defaultMapping(items)
        } else {
            // If every item is static, the index is -1 and the whole list is searched.
            val firstInvisibleBeforeNonStaticItem =
                (0 until if (firstNonStaticItem < 0) items.size else firstNonStaticItem)
                .firstOrNull { index -> !items[index].isVisible }
            // Example: static visible, static visible, static invisible, then non-static gives
            // index 2, so trimLengthMapping(items, 2).
            return when (firstInvisibleBeforeNonStaticItem) {
                null -> defaultMapping(items)
                else -> trimLengthMapping(items, firstInvisibleBeforeNonStaticItem)
            }
        }
    }
}
