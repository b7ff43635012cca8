/*
 * Wraps an observer in a subscription that listeners can watch for its end, and that
 * attachToContext registers with a context's lifecycle.
 */
package net.dalronix.core.component.entity.subscriptions

import net.dalronix.core.base.concurrent.Volatile
import net.dalronix.core.base.observable.Observer
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.EntitySubscription

class ContextEntitySubscription<T>(val observer: Observer<T>) : EntitySubscription {

    private val unsubscribed = Volatile(false)

    private val listeners = ArrayList<EntitySubscriptionListener>()

    override fun unsubscribe() {
        unsubscribed.set(true)
        // iterate over a copy so listeners may modify the list while being notified
        listeners.toTypedArray().forEach { listener ->
            listener.onUnsubscribed(this)
        }
        // Clearing means a repeated unsubscribe finds no listeners, so each listener hears of the
        // end only once.
        listeners.clear()
    }

    override fun registerListener(listener: EntitySubscriptionListener) {
        // A listener added after the end is called back at once rather than stored, so it never
        // waits for an end that has already happened.
        if (unsubscribed.get()) {
            listener.onUnsubscribed(this)
        } else {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: EntitySubscriptionListener) {
        listeners.remove(listener)
    }

    override fun attachToContext(context: Context) {
        context.lifecycle.registerSubscription(this)
    }

    override val isUnsubscribed: Boolean
        get() = unsubscribed.get()

    fun notify(value: T) {
        // After unsubscribe, values are dropped instead of reaching the observer.
        if (!isUnsubscribed) {
            observer.notify(value)
        }
    }

}
