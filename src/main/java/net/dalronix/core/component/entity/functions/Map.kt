package net.dalronix.core.component.entity.functions

import net.dalronix.core.component.entity.Entity

fun <T, R> Entity<T>.map(transform: (T) -> R): Function<R> {
    return derive { value -> emit(transform(value)) }
}

@JvmName("mapOf")
fun <T, R> map(source: Entity<T>, transform: (T) -> R): Function<R> {
    return source.map(transform)
}

fun <T, R> Entity<List<T>>.mapItems(transform: (T) -> R): Function<List<R>> {
    return map { items -> items.map(transform) }
}

fun <T> Entity<List<T>>.filterItems(predicate: (T) -> Boolean): Function<List<T>> {
    return map { items -> items.filter(predicate) }
}

/**
 * At most maxItems items; when items were cut, more is appended.
 */
fun Entity<List<String>>.trimLength(maxItems: Int, more: String): Function<List<String>> {
    return map { items -> if (items.size > maxItems) items.take(maxItems) + more else items }
}

/**
 * default for a null value, transform otherwise.
 */
fun <T : Any, R> Entity<T?>.mapOr(default: R, transform: (T) -> R): Function<R> {
    return map { value -> if (value == null) default else transform(value) }
}

@JvmName("mapOrOf")
fun <T : Any, R> mapOr(source: Entity<T?>, default: R, transform: (T) -> R): Function<R> {
    return source.mapOr(default, transform)
}

/**
 * null passes through; other values are transformed.
 */
fun <T : Any, R> Entity<T?>.mapOrNull(transform: (T) -> R?): Function<R?> {
    return map { value -> value?.let(transform) }
}

fun <T : Any> Entity<T?>.ifNull(default: T): Function<T> {
    return map { value -> value ?: default }
}

/**
 * Passes every value on after running action with it.
 */
fun <T> Entity<T>.onNext(action: (T) -> Unit): Function<T> {
    return derive { value ->
        action(value)
        emit(value)
    }
}
