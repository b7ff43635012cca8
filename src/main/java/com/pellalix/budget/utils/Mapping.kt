/*
 * Wraps a map so lookups return non-null values, throwing NullPointerException when a key is
 * absent or maps to null.
 */
package com.pellalix.budget.utils

class Mapping<K, V>(private val map: Map<K, V>) {

    operator fun get(key: K): V {
        return map[key]!!
    }

}
