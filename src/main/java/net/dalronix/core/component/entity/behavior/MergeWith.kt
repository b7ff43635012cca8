/*
 * Extension forms of the top-level merge functions, passing this entity as the first source, so
 * each result is combine-latest and emits only once every source has a value.
 */
package net.dalronix.core.component.entity.behavior

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.functions.Function

infix fun <A, B> Entity<A>.merge(other: Entity<B>): Entity<Pair<A, B>> = merge(this, other) { a, b -> Pair(a, b) }

fun <A, B, R> Entity<A>.merge(other: Entity<B>, transform: (A, B) -> R): Function<R> = merge(this, other, transform)

fun <A, B, C> Entity<A>.merge(b: Entity<B>, c: Entity<C>): Entity<Triple<A, B, C>> {
    return merge(this, b, c) { first, second, third -> Triple(first, second, third) }
}

fun <A, B, C, R> Entity<A>.merge(b: Entity<B>, c: Entity<C>, transform: (A, B, C) -> R): Function<R> {
    return merge(this, b, c, transform)
}

/**
 * Same result as the infix merge with one entity; only the name differs.
 */
fun <A, B> Entity<A>.mergeWith(other: Entity<B>): Entity<Pair<A, B>> = merge(this, other) { a, b -> Pair(a, b) }

fun <A, B, R> Entity<A>.mergeWith(other: Entity<B>, transform: (A, B) -> R): Entity<R> = merge(this, other, transform)
