package net.dalronix.core.component.entity

import net.dalronix.core.base.observable.Observable
import net.dalronix.core.base.observable.Observer
import net.dalronix.core.base.observable.Subscription
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.subscriptions.EntitySubscriptionListener

/**
 * A stream of values owned by [context]. Subscribing without a context subscribes in the entity's
 * own context.
 */
interface Entity<out T> : Observable<T> {

    val context: Context

    fun subscribe(context: Context, observer: Observer<T>): EntitySubscription

    override fun subscribe(observer: Observer<T>): EntitySubscription = subscribe(context, observer)

}

/**
 * A writable entity; as an [Observer] it takes every value it is notified of.
 */
interface UpdateEntity<T> : Entity<T>, Observer<T> {

    fun update(value: T)

    override fun notify(value: T) {
        update(value)
    }

}

/**
 * Synchronous access to the latest value; [get] fails while there is none.
 */
interface EntityValue<T> {
    fun get(): T
}

interface EntitySubscription : Subscription {

    val isUnsubscribed: Boolean

    fun registerListener(listener: EntitySubscriptionListener)

    fun removeListener(listener: EntitySubscriptionListener)

    fun attachToContext(context: Context)

}
