package com.pellalix.budget.app.ui.templates

/**
 * Read-only list made of the pre items, then the content, then the post items
 */

class LazyListWrapper<E> : AbstractList<Any?>() {

	val preItems: MutableList<Any?> = ArrayList()
	var content: List<E> = emptyList()
	val postItems: MutableList<Any?> = ArrayList()

	override val size: Int
		get() = preItems.size + content.size + postItems.size

	/**
	 * Reads through to the three lists on each call. An index outside 0 until size throws from the
	 * list it falls into.
	 */
	override fun get(index: Int): Any? {
		return when {
			index < preItems.size -> preItems[index]
			index < preItems.size + content.size -> content[index - preItems.size]
			else -> postItems[index - content.size - preItems.size]
		}
	}
}
