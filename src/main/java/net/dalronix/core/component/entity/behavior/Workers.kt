package net.dalronix.core.component.entity.behavior

import net.dalronix.core.base.observable.Subscription
import net.dalronix.core.base.observable.observerOf
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.functions.DerivedEntity
import net.dalronix.core.component.entity.functions.derive
import net.dalronix.core.threading.WorkerDefinition
import net.dalronix.core.threading.execute

/**
 * Values go on from the given worker.
 */
fun <T> Entity<T>.switchWorker(worker: WorkerDefinition): Entity<T> {
    val target = context.scheduler.getWorker(worker)
    return derive { value -> target.execute { emit(value) } }
}

/**
 * Emits the latest value once millis have passed without a new one, on the worker that delivered
 * it.
 */
fun <T> Entity<T>.debounce(millis: Long): Entity<T> {
    val scheduler = context.scheduler
    val lock = Any()
    var pending: Subscription? = null
    return derive { value ->
        val worker = scheduler.currentWorker()
        synchronized(lock) {
            pending?.unsubscribe()
            pending = scheduler.executeDelayed(worker, millis) { emit(value) }
        }
    }
}

/**
 * Each value goes on after millis, on the worker that delivered it.
 */
fun <T> Entity<T>.suspendOn(millis: Long): Entity<T> {
    return suspendOn { _: T -> millis }
}

fun <T> Entity<T>.suspendOn(delayOf: (T) -> Long): Entity<T> {
    val scheduler = context.scheduler
    return derive { value ->
        scheduler.executeDelayed(scheduler.currentWorker(), delayOf(value)) { emit(value) }
    }
}

/**
 * Hands the value on at the next turn of the current worker; values arriving before then are
 * folded into the latest.
 */
fun <T> Entity<T>.throttleAsync(): Entity<T> {
    val scheduler = context.scheduler
    val lock = Any()
    var isScheduled = false
    var latest: T? = null
    return derive { value ->
        val schedule = synchronized(lock) {
            latest = value
            !isScheduled.also { isScheduled = true }
        }
        if (schedule) {
            scheduler.currentWorker().execute {
                @Suppress("UNCHECKED_CAST")
                val next = synchronized(lock) {
                    isScheduled = false
                    latest as T
                }
                emit(next)
            }
        }
    }
}

/**
 * Runs values one at a time through the chain transform builds: a value enters the chain on
 * inputWorker, its result comes out on outputWorker, and only then does the next value enter.
 * Values arriving meanwhile are folded into the latest. The chain must give one result per value.
 */
fun <T, R> Entity<T>.throttle(
    inputWorker: WorkerDefinition = WorkerDefinition.BACKGROUND_PARALLEL_SHARED,
    outputWorker: WorkerDefinition = WorkerDefinition.DEFAULT,
    transform: (Entity<T>) -> Entity<R>
): Entity<R> {
    val input = context.scheduler.getWorker(inputWorker)
    val output = context.scheduler.getWorker(outputWorker)
    val requests = DerivedEntity<T>(context, false)
    val result = DerivedEntity<R>(context, true)
    val lock = Any()
    var isBusy = false
    var hasPending = false
    var pending: T? = null

    fun start(value: T) {
        input.execute { requests.emit(value) }
    }

    transform(requests).subscribe(context, observerOf { value: R ->
        output.execute {
            result.emit(value)
            @Suppress("UNCHECKED_CAST")
            val next = synchronized(lock) {
                if (hasPending) {
                    hasPending = false
                    pending.also { pending = null }
                } else {
                    isBusy = false
                    return@execute
                }
            } as T
            start(next)
        }
    })
    subscribe(context, observerOf { value: T ->
        val startNow = synchronized(lock) {
            if (isBusy) {
                pending = value
                hasPending = true
                false
            } else {
                isBusy = true
                true
            }
        }
        if (startNow) {
            start(value)
        }
    })
    return result
}
