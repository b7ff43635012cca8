package net.dalronix.core.threading

import net.dalronix.core.base.observable.Subscription
import net.dalronix.core.platform.platform
import java.util.concurrent.ConcurrentHashMap

/**
 * Maps worker definitions to workers. DEFAULT is the platform's main worker and the three
 * BACKGROUND_* definitions have built-in workers; any of them can be reassigned.
 *
 * Workers handed out here remember that they are running an action, so time-based operators can
 * continue on [currentWorker].
 */
class Scheduler {

    private val providers = ConcurrentHashMap<WorkerDefinition, WorkerProvider>()

    init {
        providers[WorkerDefinition.BACKGROUND_PARALLEL_SHARED] = SharedParallelProvider
        providers[WorkerDefinition.BACKGROUND_PARALLEL_INDIVIDUAL] = IndividualParallelProvider
        providers[WorkerDefinition.BACKGROUND_SINGLE_INDIVIDUAL] = IndividualSingleProvider
    }

    fun assignWorker(definition: WorkerDefinition, provider: WorkerProvider) {
        providers[definition] = provider
    }

    fun getWorker(definition: WorkerDefinition): Worker {
        val provider = providers[definition]
        val worker = when {
            provider != null -> provider.provideWorker()
            definition === WorkerDefinition.DEFAULT -> platform.mainWorker
            else -> throw IllegalStateException("No worker assigned to ${definition.name}")
        }
        return TrackedWorker(worker)
    }

    fun execute(definition: WorkerDefinition, block: () -> Unit) {
        getWorker(definition).execute(block)
    }

    /**
     * The worker running the calling code when it was handed out by a scheduler, otherwise the
     * DEFAULT worker.
     */
    internal fun currentWorker(): Worker {
        return runningWorker.get() ?: getWorker(WorkerDefinition.DEFAULT)
    }

    /**
     * Runs block on worker after delayMillis, unless unsubscribed before.
     */
    internal fun executeDelayed(worker: Worker, delayMillis: Long, block: () -> Unit): Subscription {
        return platform.executeDelayed(delayMillis, actionOf { worker.execute(block) })
    }

    private class TrackedWorker(private val worker: Worker) : Worker {
        override fun execute(action: Action) {
            worker.execute(actionOf {
                val previous = runningWorker.get()
                runningWorker.set(this)
                try {
                    action.execute()
                } finally {
                    runningWorker.set(previous)
                }
            })
        }
    }

    private companion object {
        val runningWorker = ThreadLocal<Worker?>()
    }

}
