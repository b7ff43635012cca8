package net.dalronix.core.component.entity.behavior

import net.dalronix.core.base.observable.observerOf
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.EntityValue
import net.dalronix.core.component.entity.functions.DerivedEntity
import net.dalronix.core.component.entity.functions.Function
import net.dalronix.core.component.entity.functions.Latest
import net.dalronix.core.component.entity.functions.derive
import net.dalronix.core.component.entity.functions.replaysValues
import net.dalronix.core.component.entity.functions.select

fun <T> Entity<T>.filter(predicate: (T) -> Boolean): Entity<T> {
    return derive { value ->
        if (predicate(value)) {
            emit(value)
        }
    }
}

fun <T> Entity<T?>.filterNotNull(): Entity<T> {
    return derive { value ->
        if (value != null) {
            emit(value)
        }
    }
}

/**
 * Only the first value.
 */
fun <T> Entity<T>.takeFirst(): Entity<T> {
    var taken = false
    return derive { value ->
        if (!taken) {
            taken = true
            emit(value)
        }
    }
}

/**
 * Re-emits the latest value whenever any trigger emits.
 */
fun <T> Entity<T>.resendWhen(vararg triggers: Entity<*>): Entity<T> {
    val latest = Latest(this)
    val result = derive<T, T> { value -> emit(value) }
    triggers.forEach { trigger ->
        trigger.subscribe(context, observerOf { _: Any? -> latest.ifSet { result.emit(it) } })
    }
    return result
}

/**
 * On each trigger, emits this entity's current value; nothing while it has none.
 */
fun <T> Entity<T>.sendWhen(trigger: Entity<*>): Entity<T> {
    val latest = Latest(this)
    return trigger.derive(replays = false) { latest.ifSet { emit(it) } }
}

/**
 * On each trigger, hands this entity's current value to action.
 */
fun <T> Entity<T>.sendWhen(trigger: Entity<*>, action: (T) -> Unit) {
    val latest = Latest(this)
    trigger.subscribe(context, observerOf { _: Any? -> latest.ifSet(action) })
}

/**
 * On each value of this entity, hands source's current value to action.
 */
fun <S> Entity<*>.onNextMap(source: Entity<S>, action: (S) -> Unit) {
    val latest = Latest(source, context)
    subscribe(context, observerOf { _: Any? -> latest.ifSet(action) })
}

/**
 * Follows ifTrue while this is true, ifFalse otherwise.
 */
fun <T> Entity<Boolean>.selectIf(ifTrue: Entity<T>, ifFalse: Entity<T>): Entity<T> {
    return select(this, ifTrue, ifFalse)
}

/**
 * Runs the wiring block on this entity and returns it.
 */
fun <E : Entity<*>> E.setup(block: E.() -> Unit): E {
    block()
    return this
}

/**
 * Keeps the latest value for synchronous reading.
 */
fun <T> Entity<T>.storeLatest(): EntityValue<T> {
    val latest = Latest(this)
    return object : EntityValue<T> {
        override fun get(): T = latest.get()
    }
}

/**
 * false until this entity has emitted, true from then on.
 */
fun Entity<*>.whenAnyValue(): Function<Boolean> {
    var seen = false
    val result = derive<Any?, Boolean>(replays = true) {
        if (!seen) {
            seen = true
            emit(true)
        }
    }
    if (!seen) {
        result.emit(false)
    }
    return result
}

@JvmName("whenAnyValueOf")
fun whenAnyValue(source: Entity<*>): Function<Boolean> {
    return source.whenAnyValue()
}

/**
 * null stays null; other values go through the chain that transform builds on a stream of them.
 */
fun <T : Any, R> Entity<T?>.whenNotNull(transform: (Entity<T>) -> Entity<R>): Entity<R?> {
    val values = DerivedEntity<T>(context, replaysValues)
    val result = DerivedEntity<R?>(context, replaysValues)
    transform(values).subscribe(context, observerOf { value: R -> result.emit(value) })
    subscribe(context, observerOf { value: T? ->
        if (value == null) result.emit(null) else values.emit(value)
    })
    return result
}

/**
 * The same values, with subscriptions bound to context rather than this entity's context.
 */
fun <T> Entity<T>.switchContext(context: Context): Entity<T> {
    val result = DerivedEntity<T>(context, replaysValues)
    subscribe(context, observerOf { value: T -> result.emit(value) })
    return result
}
