/*
 * Keeps at most maxSize items and passes every index through unchanged, so only the tail is cut.
 */
package net.dalronix.core.mvvm.viewmodel.navigation

internal class TrimLengthMapping(
    private val source: List<*>,
    private val maxSize: Int
) : RecyclerListIndexMapping {

    override fun getSize(): Int {
        // Example: five items with maxSize 2 give a size of 2.
        return minOf(source.size, maxSize)
    }

    override fun mapIndex(sourceIndex: Index): Index {
        return sourceIndex
    }

}
