/*
 * Maps entities to Boolean entities. Single-source checks go through map; two-source and
 * many-source ones go through combineLatest, which waits until every source has a value. The
 * @JvmName variants give top-level forms of the extensions under distinct JVM names.
 */
package net.dalronix.core.component.entity.functions

import net.dalronix.core.component.entity.Entity

fun isNull(source: Entity<*>): Function<Boolean> {
    return source.map { it == null }
}

fun Entity<*>.isNotNull(): Function<Boolean> {
    return map { it != null }
}

fun Entity<Collection<*>>.isEmpty(): Function<Boolean> {
    return map { it.isEmpty() }
}

@JvmName("isEmptyOf")
fun isEmpty(source: Entity<Collection<*>>): Function<Boolean> {
    return source.isEmpty()
}

fun Entity<Collection<*>>.isNotEmpty(): Function<Boolean> {
    return map { it.isNotEmpty() }
}

@JvmName("isNotEmptyOf")
fun isNotEmpty(source: Entity<Collection<*>>): Function<Boolean> {
    return source.isNotEmpty()
}

@JvmName("isNotEmptyText")
fun Entity<CharSequence>.isNotEmpty(): Function<Boolean> {
    return map { it.isNotEmpty() }
}

@JvmName("isNotEmptyTextOf")
fun isNotEmpty(source: Entity<CharSequence>): Function<Boolean> {
    return source.isNotEmpty()
}

fun <T> Entity<T>.isEqualsTo(value: T): Function<Boolean> {
    return map { it == value }
}

@JvmName("isEqualsToEntity")
fun <T> Entity<T>.isEqualsTo(other: Entity<T>): Function<Boolean> {
    // Compares the two latest values with ==; emits again whenever either side emits, even when
    // the result is unchanged.
    return combineLatest(listOf(this, other)) { values -> values[0] == values[1] }
}

@JvmName("isEqualsToOf")
fun <T> isEqualsTo(source: Entity<T>, value: T): Function<Boolean> {
    return source.isEqualsTo(value)
}

operator fun Entity<Boolean>.not(): Function<Boolean> {
    return map { !it }
}

@JvmName("notOf")
fun not(source: Entity<Boolean>): Function<Boolean> {
    return !source
}

/**
 * true while both are true; emits once both have a value.
 */
infix fun Entity<Boolean>.and(other: Entity<Boolean>): Function<Boolean> {
    // values is a List<Any?>, so each entry is compared with true rather than cast.
    return combineLatest(listOf(this, other)) { values -> values[0] == true && values[1] == true }
}

infix fun Entity<Boolean>.or(other: Entity<Boolean>): Function<Boolean> {
    return combineLatest(listOf(this, other)) { values -> values[0] == true || values[1] == true }
}

/**
 * true while predicate's entity is true for every source.
 */
fun <T> allOf(vararg sources: Entity<T>, predicate: (Entity<T>) -> Entity<Boolean>): Function<Boolean> {
    // The result emits only after each predicate entity has emitted, and is true only when all
    // their latest values are true.
    return combineLatest(sources.map(predicate)) { values -> values.all { it == true } }
}

/**
 * Emits true once the source has emitted a value.
 */
fun Entity<*>.anyValue(): Function<Boolean> {
    // seen belongs to this call alone. The result emits true at the first source value, ignores
    // later ones, and replays that true even for event sources.
    var seen = false
    return derive(replays = true) {
        if (!seen) {
            seen = true
            emit(true)
        }
    }
}
