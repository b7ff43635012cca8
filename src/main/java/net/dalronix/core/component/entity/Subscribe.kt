package net.dalronix.core.component.entity

import net.dalronix.core.base.observable.observerOf
import net.dalronix.core.component.context.Context

/**
 * Subscribes in the entity's own context.
 */
infix fun <T> Entity<T>.subscribe(action: (T) -> Unit): EntitySubscription {
    return subscribe(context, observerOf(action))
}

/**
 * The subscription is bound to context as well as to the entity's context.
 */
fun <T> Entity<T>.subscribe(context: Context, action: (T) -> Unit): EntitySubscription {
    return subscribe(context, observerOf(action))
}

@JvmName("subscribeTo")
fun <T> subscribe(entity: Entity<T>, action: (T) -> Unit): EntitySubscription {
    return entity.subscribe(action)
}
