package net.dalronix.core.component.entity.entities

import net.dalronix.core.base.observable.Observer
import net.dalronix.core.base.observable.observerOf
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.EntitySubscription
import net.dalronix.core.component.entity.functions.Function
import net.dalronix.core.component.entity.functions.derive

/**
 * The property takes every value source emits from now on; it stays writable.
 */
fun <T> Property<T>.setAs(source: Entity<T>): Property<T> {
    source.subscribe(context, this)
    return this
}

@JvmName("setTargetAs")
fun <T> setAs(target: Property<T>, source: Entity<T>): Property<T> {
    return target.setAs(source)
}

/**
 * Pushes every value of this entity into target.
 */
fun <T> Entity<T>.setTo(target: Observer<T>): EntitySubscription {
    val targetContext = (target as? Entity<*>)?.context ?: context
    return subscribe(targetContext, target)
}

/**
 * Drops a value equal (==) to the one before it.
 */
fun <T> Entity<T>.distinctUntilChanged(): Function<T> {
    var hasLast = false
    var last: T? = null
    return derive { value ->
        if (!hasLast || last != value) {
            hasLast = true
            last = value
            emit(value)
        }
    }
}

@JvmName("subscribeTo")
fun <T> subscribe(entity: Entity<T>, action: (T) -> Unit): EntitySubscription {
    return entity.subscribe(entity.context, observerOf(action))
}
