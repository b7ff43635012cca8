package net.dalronix.core.base.observable.subject

import net.dalronix.core.base.observable.Observable
import net.dalronix.core.base.observable.Observer
import net.dalronix.core.base.observable.Subscription
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An observable that is written through [update].
 */
interface Subject<T> : Observable<T> {
    fun update(value: T)
}

/**
 * Passes each value to the observers subscribed at that moment; nothing is replayed.
 */
open class PublishSubject<T> : Subject<T> {

    protected val observers = CopyOnWriteArrayList<Observer<T>>()

    override fun update(value: T) {
        observers.forEach { it.notify(value) }
    }

    override fun subscribe(observer: Observer<T>): Subscription {
        observers.add(observer)
        return object : Subscription {
            override fun unsubscribe() {
                observers.remove(observer)
            }
        }
    }

}

/**
 * Keeps the latest value and replays it to each new observer. Unset until the first update.
 */
class BehaviorSubject<T>() : PublishSubject<T>() {

    private val lock = Any()

    @kotlin.jvm.Volatile
    var hasValue: Boolean = false
        private set

    @kotlin.jvm.Volatile
    private var latest: T? = null

    /**
     * The latest value; fails while unset.
     */
    @Suppress("UNCHECKED_CAST")
    val value: T
        get() {
            check(hasValue) { "No value has been set yet" }
            return latest as T
        }

    override fun update(value: T) {
        synchronized(lock) {
            latest = value
            hasValue = true
            super.update(value)
        }
    }

    override fun subscribe(observer: Observer<T>): Subscription {
        val subscription: Subscription
        val replayed: Boolean
        val current: T?
        synchronized(lock) {
            subscription = super.subscribe(observer)
            replayed = hasValue
            current = latest
            if (replayed) {
                @Suppress("UNCHECKED_CAST")
                observer.notify(current as T)
            }
        }
        return subscription
    }

}
