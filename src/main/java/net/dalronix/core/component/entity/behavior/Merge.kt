package net.dalronix.core.component.entity.behavior

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.functions.Function
import net.dalronix.core.component.entity.functions.combineLatest

/**
 * Combine-latest: emits when any source emits, once all of them have a value.
 */
fun <A, B> merge(a: Entity<A>, b: Entity<B>): Entity<Pair<A, B>> {
    return merge(a, b) { first, second -> Pair(first, second) }
}

@Suppress("UNCHECKED_CAST")
fun <A, B, R> merge(a: Entity<A>, b: Entity<B>, transform: (A, B) -> R): Function<R> {
    return combineLatest(listOf(a, b)) { values -> transform(values[0] as A, values[1] as B) }
}

@Suppress("UNCHECKED_CAST")
fun <A, B, C, R> merge(a: Entity<A>, b: Entity<B>, c: Entity<C>, transform: (A, B, C) -> R): Function<R> {
    return combineLatest(listOf(a, b, c)) { values -> transform(values[0] as A, values[1] as B, values[2] as C) }
}

/**
 * The latest value of every source, in order, once all have one.
 */
@Suppress("UNCHECKED_CAST")
fun <T> mergeArray(vararg sources: Entity<T>): Entity<List<T>> {
    return combineLatest(sources.toList()) { values -> values as List<T> }
}
