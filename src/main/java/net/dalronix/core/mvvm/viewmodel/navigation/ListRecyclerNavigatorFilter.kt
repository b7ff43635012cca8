package net.dalronix.core.mvvm.viewmodel.navigation

/**
 * Position of an item in a list.
 */
typealias Index = Int

/**
 * Which items of a [ListRecyclerNavigator] are shown: [getSize] items, where shown position i is
 * source item [mapIndex] (i).
 */
interface RecyclerListIndexMapping {

    fun getSize(): Int

    fun mapIndex(sourceIndex: Index): Index

}

/**
 * One source item of a [ListRecyclerNavigator]: static when it belongs to the static items at the
 * start of the list; visible unless its model is a [ViewModelWithVisibility] that is not ready.
 */
data class ListItem(
    val isStatic: Boolean,
    val isVisible: Boolean,
)

/**
 * Decides which items of a [ListRecyclerNavigator] are shown. listDescription is free for filters
 * that need more than the items; the navigator passes null.
 */
interface ListRecyclerNavigatorFilter {

    fun filter(items: List<ListItem>, listDescription: Any?): RecyclerListIndexMapping

}

/**
 * Shows the list up to the first static item at its start that is not visible.
 */
fun takeWhileVisibleStaticsOnStartFilter(): ListRecyclerNavigatorFilter = TakeWhileVisibleStaticsOnStartFilter()

/**
 * Shows every item, in order.
 */
internal fun defaultMapping(items: List<*>): RecyclerListIndexMapping = TrimLengthMapping(items, items.size)

internal fun trimLengthMapping(items: List<*>, maxSize: Int): RecyclerListIndexMapping = TrimLengthMapping(items, maxSize)
