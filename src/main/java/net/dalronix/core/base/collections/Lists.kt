package net.dalronix.core.base.collections

/**
 * Read-only view of the given lists one after another; nothing is copied.
 */
fun <T> wrapLists(vararg lists: List<T>): List<T> {
    return WrappedLists(lists.toList())
}

/**
 * List of source.size elements where element i is built by factory(source, i) the first time it
 * is read, then kept.
 */
fun <S, T> lazyListOf(source: List<S>, factory: (sourceList: List<S>, index: Int) -> T): List<T> {
    return LazyList(source, factory)
}

private class WrappedLists<T>(private val lists: List<List<T>>) : AbstractList<T>() {

    override val size: Int
        get() = lists.sumOf { it.size }

    override fun get(index: Int): T {
        var offset = index
        for (list in lists) {
            if (offset < list.size) {
                return list[offset]
            }
            offset -= list.size
        }
        throw IndexOutOfBoundsException("Index $index, size $size")
    }

}

private class LazyList<S, T>(
    private val source: List<S>,
    private val factory: (List<S>, Int) -> T
) : AbstractList<T>() {

    private val built = arrayOfNulls<Any?>(source.size)
    private val isBuilt = BooleanArray(source.size)

    override val size: Int
        get() = source.size

    @Suppress("UNCHECKED_CAST")
    override fun get(index: Int): T {
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("Index $index, size $size")
        }
        if (!isBuilt[index]) {
            built[index] = factory(source, index)
            isBuilt[index] = true
        }
        return built[index] as T
    }

}
