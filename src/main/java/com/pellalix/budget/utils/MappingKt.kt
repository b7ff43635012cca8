/*
 * Builds a Mapping by computing each element's value once; the array form copies to a list and
 * delegates to the iterable form.
 */
@file:JvmName("MappingKt")

package com.pellalix.budget.utils

fun <K, V> Array<K>.mapping(mapFunction: (K) -> V): Mapping<K, V> {
    return this.toList().mapping(mapFunction)
}

fun <K, V> Iterable<K>.mapping(mapFunction: (K) -> V): Mapping<K, V> {
    val map = this.associateWith(mapFunction)
    return Mapping(map)
}
