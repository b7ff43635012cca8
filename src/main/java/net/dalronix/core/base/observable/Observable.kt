/*
 * Push-based observer contracts, a lambda form of subscribe and a distinctUntilChanged operator.
 * Each of these wraps its action in an observer built by observerOf.
 */
package net.dalronix.core.base.observable

interface Observer<in T> {
    fun notify(value: T)
}

interface Subscription {
    fun unsubscribe()
}

/**
 * A push source of values.
 */
interface Observable<out T> {
    fun subscribe(observer: Observer<T>): Subscription
}

fun <T> Observable<T>.subscribe(action: (T) -> Unit): Subscription {
    return subscribe(observerOf(action))
}

/**
 * Each observer gets a value only when it differs (==) from the one it got before.
 */
fun <T> Observable<T>.distinctUntilChanged(): Observable<T> {
    val source = this
    return object : Observable<T> {
        override fun subscribe(observer: Observer<T>): Subscription {
            // State is per subscription, so each observer is compared against its own last value;
            // hasLast lets a first value through even when it is null.
            var hasLast = false
            var last: T? = null
            return source.subscribe(observerOf { value: T ->
                if (!hasLast || last != value) {
                    hasLast = true
                    last = value
                    observer.notify(value)
                }
            })
        }
    }
}

internal fun <T> observerOf(action: (T) -> Unit): Observer<T> {
    return object : Observer<T> {
        override fun notify(value: T) {
            action(value)
        }
    }
}
