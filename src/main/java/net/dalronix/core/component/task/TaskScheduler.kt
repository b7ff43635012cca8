package net.dalronix.core.component.task

import net.dalronix.core.base.observable.Observer
import net.dalronix.core.base.observable.observerOf
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity

enum class SchedulerMode {
    /**
     * Every request runs, one after another, in the order they came.
     */
    Sequential,

    /**
     * A request that arrives while another runs or waits replaces the waiting one, so only the
     * latest runs next.
     */
    Debounce
}

/**
 * Runs the task chain of its definition for each request, one request at a time. Requests are
 * dropped once the context terminates.
 */
class TaskScheduler<T> internal constructor(
    private val context: Context,
    private val mode: SchedulerMode
) : Observer<T> {

    internal val definition = TaskDefinition<T>(context)

    private val lock = Any()
    private val waiting = ArrayDeque<T>()
    private var isBusy = false
    private var isOpen = true
    private var isTerminated = false

    init {
        context.lifecycle.doOnTerminate {
            synchronized(lock) {
                isTerminated = true
                waiting.clear()
            }
        }
    }

    fun execute(value: T) {
        val startNow = synchronized(lock) {
            when {
                isTerminated -> false
                isBusy || !isOpen -> {
                    if (mode == SchedulerMode.Debounce) {
                        waiting.clear()
                    }
                    waiting.addLast(value)
                    false
                }
                else -> {
                    isBusy = true
                    true
                }
            }
        }
        if (startNow) {
            definition.beforeProcessing.forEach { it() }
            run(value)
        }
    }

    override fun notify(value: T) {
        execute(value)
    }

    /**
     * Requests wait while condition is false (or has no value yet) and run once it is true.
     */
    internal fun holdUnless(condition: Entity<Boolean>) {
        synchronized(lock) { isOpen = false }
        condition.subscribe(context, observerOf { open: Boolean ->
            val next = synchronized(lock) {
                isOpen = open
                if (open && !isBusy && waiting.isNotEmpty()) {
                    isBusy = true
                    waiting.removeFirst()
                } else {
                    return@observerOf
                }
            }
            definition.beforeProcessing.forEach { it() }
            run(next)
        })
    }

    private fun run(value: T) {
        definition.beforeTask.forEach { it() }
        definition.run(value) { onTaskDone() }
    }

    private fun onTaskDone() {
        definition.afterTask.forEach { it() }
        val next = synchronized(lock) {
            if (isOpen && !isTerminated && waiting.isNotEmpty()) {
                waiting.removeFirst()
            } else {
                isBusy = false
                null
            }
        }
        if (next != null) {
            run(next)
        } else {
            definition.afterProcessing.forEach { it() }
        }
    }

}

fun <T> Context.taskScheduler(
    mode: SchedulerMode = SchedulerMode.Sequential,
    definition: TaskDefinition<T>.() -> Unit
): TaskScheduler<T> {
    return TaskScheduler<T>(this, mode).also { it.definition.definition() }
}

/**
 * Every value of source becomes a request.
 */
fun <T> Context.taskScheduler(
    mode: SchedulerMode,
    source: Entity<T>,
    definition: TaskDefinition<T>.() -> Unit
): TaskScheduler<T> {
    return taskScheduler(mode, definition).also { scheduler -> source.subscribe(this, scheduler) }
}

fun Context.genericTaskScheduler(
    mode: SchedulerMode = SchedulerMode.Sequential,
    definition: TaskDefinition<Unit>.() -> Unit
): TaskScheduler<Unit> {
    return taskScheduler(mode, definition)
}

/**
 * Requests to scheduler wait while condition is false and run when it becomes true.
 */
fun <T> executeWhen(scheduler: TaskScheduler<T>, condition: Entity<Boolean>): TaskScheduler<T> {
    scheduler.holdUnless(condition)
    return scheduler
}
