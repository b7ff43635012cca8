/*
 * Builds ContextEntitySubscription objects and passes each to the callback right after creating
 * it, before any source subscription is made. The overloads differ in whether the observer is
 * subscribed to a source and whether its values are re-posted to a worker.
 */
package net.dalronix.core.component.entity.subscriptions

import net.dalronix.core.base.observable.Observable
import net.dalronix.core.base.observable.Observer
import net.dalronix.core.component.entity.EntitySubscription
import net.dalronix.core.threading.execute

class ContextSubscriptionBuilder<T>(
    private val shouldSubscribe: Boolean,
    private val callback: (EntitySubscription) -> Unit
) {

    fun createSubscription(observer: Observer<T>): ContextEntitySubscription<T> {
        val subscription = ContextEntitySubscription(observer)
        callback(subscription)
        return subscription
    }

    fun subscribe(
        observer: Observer<T>,
        workerSource: WorkerSource
    ): ContextEntitySubscription<T> {
        // No source is subscribed here; values reach this observer only through the returned
        // subscription's notify, each one executed on the worker.
        return createSubscription(object : Observer<T> {
            override fun notify(value: T) {
                workerSource.worker.execute {
                    observer.notify(value)
                }
            }
        })
    }

    fun subscribe(
        observer: Observer<T>,
        source: Observable<T>
    ): ContextEntitySubscription<T> {
        val subscription = createSubscription(observer)
        // When shouldSubscribe is false, the returned subscription never connects to the source.
        if (shouldSubscribe) {
            val genericSubscription = source.subscribe(observer)
            // If the callback already ended the subscription because no stage was active, this
            // listener runs immediately and cancels the source subscription just made.
            subscription.registerListener(object : EntitySubscriptionListener {
                override fun onUnsubscribed(subscription: EntitySubscription) {
                    genericSubscription.unsubscribe()
                }
            })
        }
        return subscription
    }

    fun subscribe(
        observer: Observer<T>,
        source: Observable<T>,
        workerSource: WorkerSource
    ): ContextEntitySubscription<T> {
        return subscribe(object : Observer<T> {
            override fun notify(value: T) {
                workerSource.worker.execute {
                    observer.notify(value)
                }
            }
        }, source)
    }
}
