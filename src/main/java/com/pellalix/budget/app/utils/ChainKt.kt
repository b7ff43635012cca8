/*
 * Lifts Chain operations onto an Entity through map. chained wraps each value in a Chain.Result,
 * and mapValue and mapError transform the Chain for each value. value unwraps it and throws any
 * stored exception inside the map function.
 */
@file:JvmName("ChainKt")

package com.pellalix.budget.app.utils

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.functions.map

@Deprecated(message = "Bad idea")
fun <T> Entity<T>.chained(): Entity<Chain<T>> {
    return map { Chain.Result(it) }
}

@Deprecated(message = "Bad idea")
fun <T> Entity<Chain<T>>.value(): Entity<T> {
    return map { it.value() }
}

@Deprecated(message = "Bad idea")
fun <T, R> Entity<Chain<T>>.mapValue(action: (T) -> R): Entity<Chain<R>> {
    return map { it.mapValue(action) }
}

@Deprecated(message = "Bad idea")
fun <T> Entity<Chain<T>>.mapError(action: (Exception) -> T): Entity<Chain<T>> {
    return map { it.mapError(action) }
}
