/*
 * Supplies RxJava schedulers and helpers that deliver results on the Android main thread and send
 * failures to RemoteException.handleStatic. The background scheduler is built once, on first use,
 * and then shared by every caller. Each observeOnUi variant switches delivery to the main thread
 * before subscribing, so the callback may touch views. Errors go to the logging consumer, so a
 * failed stream does not lead to an unhandled-error crash. The returned Disposable can be
 * registered with addTo so it is cleared along with a group.
 */
package com.pellalix.budget.utils.rx

import android.content.Context
import com.pellalix.budget.businessservices.ex.RemoteException
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

fun onMainThread() = AndroidSchedulers.mainThread()

/** Calls action on same thread, usually used for synchronous calculations */
fun onCurrentThread() = Schedulers.trampoline()

fun onBackgroundThread() = onBackgroundThreadScheduler
/**
 * Above API 21 this uses a ForkJoinPool, and on 21 and below a fixed thread pool. The pool has
 * four threads per processor, with the processor count capped at 256 or 8. For example, 4 cores
 * give 16 threads on either branch.
 */
private val onBackgroundThreadScheduler: Scheduler by lazy {
    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
        val maxThreads = Math.min(256, Runtime.getRuntime().availableProcessors()) * 4
        Schedulers.from(ForkJoinPool(maxThreads))
    } else {
        val maxThreads = Math.min(8, Runtime.getRuntime().availableProcessors()) * 4
        Schedulers.from(Executors.newFixedThreadPool(maxThreads))
    }
}

/**
 * The timer waits on RxJava's computation scheduler, and observeOn then runs the code on this
 * scheduler. Disposing the result before the delay ends means the code never runs.
 */
fun Scheduler.executeDelayed(delayMs: Long, code: () -> Unit): Disposable {
    return Completable.timer(delayMs, TimeUnit.MILLISECONDS)
        .observeOn(this)
        .subscribe(code)
}

/**
 * Adds this disposable to each given composite, so clearing any one of them disposes it. It
 * returns this for chaining.
 */
fun Disposable.addTo(vararg disposables: CompositeDisposable): Disposable {
    disposables.forEach {
        it.add(this)
    }
    return this
}

fun onErrorLog() = Consumer<Throwable> { onErrorLog(it) }
fun onErrorLog(e: Throwable) {
    RemoteException.handleStatic(e)
}

fun handleErrorInUi(context: Context, e: Throwable) {
    RemoteException.handleStatic(context, e, true)
}


/**
 * The function is marked crossinline because it runs later inside the Consumer, so it cannot
 * return from the calling function.
 */
inline fun <T> consumer(crossinline function: (T) -> Unit) = Consumer<T> { function(it) }

inline fun <T> Single<T>.observeOnUi(crossinline function: (T) -> Unit): Disposable {
    return this
        .observeOn(onMainThread())
        .subscribe(consumer(function), onErrorLog())
}

inline fun <T> Maybe<T>.observeOnUi(crossinline function: (T) -> Unit): Disposable {
    return this
        .observeOn(onMainThread())
        .subscribe(consumer(function), onErrorLog())
}

inline fun <T> Flowable<T>.observeOnUi(crossinline function: (T) -> Unit): Disposable {
    return this
        .observeOn(onMainThread())
        .subscribe(consumer(function), onErrorLog())
}

inline fun <T> Observable<T>.observeOnUi(crossinline function: (T) -> Unit): Disposable {
    return this
        .observeOn(onMainThread())
        .subscribe(consumer(function), onErrorLog())
}

inline fun Completable.observeOnUi(crossinline action: () -> Unit): Disposable {
    return this
        .observeOn(onMainThread())
        .subscribe(Action { action() }, onErrorLog())
}

/**
 * Lets through only items equal to value by ==. On a Single the result is a Maybe, which completes
 * empty when the value differs.
 */
fun <T> Observable<T>.onlyIf(value: T): Observable<T>  = filter { it == value }
fun <T> Single<T>.onlyIf(value: T): Maybe<T> = filter { it == value }
fun <T> Maybe<T>.onlyIf(value: T): Maybe<T> = filter { it == value }
fun <T> Flowable<T>.onlyIf(value: T): Flowable<T> = filter { it == value }
