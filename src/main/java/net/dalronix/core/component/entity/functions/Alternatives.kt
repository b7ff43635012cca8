/*
 * Builds entities from fixed values and a when/then/otherwise choice between two entities.
 * whenever wraps the condition, orElse pairs the branches, and then hands both to select, which
 * holds the condition's latest value and re-emits the selected branch's latest value.
 */
package net.dalronix.core.component.entity.functions

import net.dalronix.core.base.observable.observerOf
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity

/**
 * An entity holding value for good.
 */
fun <T> Context.ofValue(value: T): Function<T> {
    return ofValue(this, value)
}

@JvmName("ofValueIn")
fun <T> ofValue(context: Context, value: T): Function<T> {
    // Replaying, so the value emitted here before any subscriber still reaches every later
    // subscriber.
    return DerivedEntity<T>(context, true).also { it.emit(value) }
}

fun <T> Context.nullValue(): Function<T?> {
    return ofValue(this, null)
}

/**
 * The condition of a [then].
 */
class Condition internal constructor(internal val condition: Entity<Boolean>)

/**
 * The entity to follow while the condition is true, and the one to follow otherwise.
 */
class Alternatives<out T> internal constructor(
    internal val ifTrue: Entity<T>,
    internal val ifFalse: Entity<T>
)

fun whenever(condition: Entity<Boolean>): Condition = Condition(condition)

infix fun <T> Entity<T>.orElse(otherwise: Entity<T>): Alternatives<T> = Alternatives(this, otherwise)

@JvmName("orElseOf")
fun <T> orElse(ifTrue: Entity<T>, ifFalse: Entity<T>): Alternatives<T> = Alternatives(ifTrue, ifFalse)

/**
 * Follows the branch the condition selects; emits again when the condition or the selected branch
 * changes.
 */
infix fun <T> Condition.then(branches: Alternatives<T>): Function<T> {
    return select(condition, branches.ifTrue, branches.ifFalse)
}

@JvmName("thenOf")
fun <T> then(condition: Condition, branches: Alternatives<T>): Function<T> {
    return condition.then(branches)
}

internal fun <T> select(condition: Entity<Boolean>, ifTrue: Entity<T>, ifFalse: Entity<T>): Function<T> {
    val context = condition.context
    val result = DerivedEntity<T>(context, true)
    val lock = Any()
    var selected: Boolean? = null
    // Both branches are tracked from the start, so switching the condition to a branch that
    // emitted earlier gives its value at once.
    val branches = listOf(Latest(ifTrue, context), Latest(ifFalse, context))
    fun emitSelected() {
        // Nothing is emitted before the condition has a value, nor while the selected branch has
        // none.
        val current = selected ?: return
        branches[if (current) 0 else 1].ifSet { result.emit(it) }
    }
    condition.subscribe(context, observerOf { value: Boolean ->
        synchronized(lock) {
            selected = value
            emitSelected()
        }
    })
    listOf(ifTrue, ifFalse).forEachIndexed { index, branch ->
        branch.subscribe(context, observerOf { _: T ->
            synchronized(lock) {
                // A branch's value passes only while it is selected: index 0 with selected true,
                // index 1 with false; a null selected matches neither.
                if (selected == (index == 0)) {
                    emitSelected()
                }
            }
        })
    }
    return result
}
