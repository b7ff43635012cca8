/*
 * Presents a source list as a read-only list of adapted items: each position is converted through
 * the adapter on first access and cached by index.
 */
package com.pellalix.budget.utils

import android.util.SparseArray

class AdapterList<T, D>(private val source: List<T>, private val adapter: Adapter<T, D>) : AbstractList<D>() {

    private val adopted: SparseArray<D> = SparseArray()

    /**
     * Size is read once at construction, so later changes to the source's length are not
     * reflected.
     */
    override val size: Int = source.size

    override fun get(index: Int): D {
        // A missing entry reads as null, so an adapter result of null is recomputed on every
        // access.
        val alreadyAdopted = adopted[index]
        return if (alreadyAdopted != null) {
            alreadyAdopted
        } else {
            val newItem = adapter.adapt(source, index)
            adopted.put(index, newItem)
            newItem
        }
    }

    interface Adapter<T, D> {

        fun adapt(source: List<T>, position: Int): D

    }

}
