package net.dalronix.core.component.task

import net.dalronix.core.base.observable.Observer
import net.dalronix.core.component.context.Context
import net.dalronix.core.threading.Worker
import net.dalronix.core.threading.WorkerDefinition
import net.dalronix.core.threading.execute

/**
 * The receiver of a task scheduler's definition: where a request enters its chain, and what runs
 * around it. Processing hooks enclose a busy period (one or more requests in a row); task hooks
 * enclose each request.
 */
class TaskDefinition<T> internal constructor(private val context: Context) {

    internal val beforeProcessing = ArrayList<() -> Unit>()
    internal val afterProcessing = ArrayList<() -> Unit>()
    internal val beforeTask = ArrayList<() -> Unit>()
    internal val afterTask = ArrayList<() -> Unit>()

    private var start: Step? = null
    private var startWorker: Worker? = null

    /**
     * The request enters the chain on worker.
     */
    fun onStart(worker: WorkerDefinition): TaskChain<T, Exception> {
        check(start == null) { "A task has one start" }
        startWorker = context.scheduler.getWorker(worker)
        val first = Step(ChainState()) { outcome, next -> next(outcome) }
        start = first
        return TaskChain(context, first)
    }

    /**
     * The request enters the chain on the shared background worker.
     */
    fun onStart(): TaskChain<T, Exception> = onStart(WorkerDefinition.BACKGROUND_PARALLEL_SHARED)

    fun onBeforeProcessing(action: () -> Unit) {
        beforeProcessing.add(action)
    }

    fun onAfterProcessing(action: () -> Unit) {
        afterProcessing.add(action)
    }

    fun onBeforeTask(action: () -> Unit) {
        beforeTask.add(action)
    }

    fun onAfterTask(action: () -> Unit) {
        afterTask.add(action)
    }

    internal fun run(value: T, done: () -> Unit) {
        val first = start
        val worker = startWorker
        if (first == null || worker == null) {
            done()
            return
        }
        worker.execute { first.process(Outcome(value, null), done) }
    }

}

internal class Outcome(val value: Any?, val error: Any?, val handled: Boolean = false)

internal class ChainState {
    @kotlin.jvm.Volatile
    var handlesErrors = false
}

/**
 * One link of a chain. It works on the outcome and hands it to the next link, or finishes the
 * task when there is none.
 */
internal class Step(
    val state: ChainState,
    private val work: (Outcome, (Outcome) -> Unit) -> Unit
) {

    @kotlin.jvm.Volatile
    var next: Step? = null

    fun process(outcome: Outcome, done: () -> Unit) {
        work(outcome) { result ->
            val following = next
            if (following != null) {
                following.process(result, done)
            } else {
                done()
                val error = result.error
                if (error is Throwable && !result.handled) {
                    throw error
                }
            }
        }
    }

}

/**
 * A chain of steps for values of type T and errors of type E. An exception thrown by a step turns
 * the outcome into an error, which skips the value steps. An error that no step handles is thrown
 * once the task is done.
 */
class TaskChain<T, E> internal constructor(
    private val context: Context,
    private val last: Step
) {

    private fun <T2, E2> then(work: (Outcome, (Outcome) -> Unit) -> Unit): TaskChain<T2, E2> {
        val step = Step(last.state, work)
        last.next = step
        return TaskChain(context, step)
    }

    private fun <T2, E2> onValue(transform: (Outcome) -> Outcome): TaskChain<T2, E2> {
        return then { outcome, next ->
            if (outcome.error != null) {
                next(outcome)
            } else {
                next(
                    try {
                        transform(outcome)
                    } catch (e: Exception) {
                        Outcome(null, e)
                    }
                )
            }
        }
    }

    private fun <T2, E2> onErrorValue(handles: Boolean, transform: (Outcome) -> Outcome): TaskChain<T2, E2> {
        return then<T2, E2> { outcome, next ->
            next(
                if (outcome.error != null) {
                    try {
                        transform(outcome).let { Outcome(it.value, it.error, handles || outcome.handled) }
                    } catch (e: Exception) {
                        Outcome(null, e)
                    }
                } else outcome
            )
        }.also { if (handles) last.state.handlesErrors = true }
    }

    @Suppress("UNCHECKED_CAST")
    fun <R> map(transform: (T) -> R): TaskChain<R, E> {
        return onValue { Outcome(transform(it.value as T), null) }
    }

    @Suppress("UNCHECKED_CAST")
    fun onNext(action: (T) -> Unit): TaskChain<T, E> {
        return onValue { it.also { action(it.value as T) } }
    }

    @Suppress("UNCHECKED_CAST")
    fun <E2> mapError(transform: (E) -> E2): TaskChain<T, E2> {
        return onErrorValue(false) { Outcome(null, transform(it.error as E)) }
    }

    @Suppress("UNCHECKED_CAST")
    fun onError(action: (E) -> Unit): TaskChain<T, E> {
        return onErrorValue(true) { it.also { action(it.error as E) } }
    }

    /**
     * The following steps run on worker.
     */
    fun switchWorker(worker: WorkerDefinition): TaskChain<T, E> {
        val target = context.scheduler.getWorker(worker)
        return then { outcome, next -> target.execute { next(outcome) } }
    }

    fun sendResultTo(target: Observer<T>): TaskChain<T, E> = onNext { target.notify(it) }

    @Suppress("UNCHECKED_CAST")
    fun sendErrorTo(target: Observer<E>): TaskChain<T, E> {
        return onErrorValue(true) { it.also { target.notify(it.error as E) } }
    }

}
