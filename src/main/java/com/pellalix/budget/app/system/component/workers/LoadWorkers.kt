/*
 * Runs load work on a fixed set of threads that all drain one shared priority queue.
 * registerWorkers gives the cache-load key its own single-thread executor. It binds the data-load
 * and cache-save keys to queue workers with priorities 2 to 5, which only enqueue; the pool
 * threads do the executing.
 */
package com.pellalix.budget.app.system.component.workers

import net.dalronix.core.threading.Action
import net.dalronix.core.threading.InstanceWorkerProvider
import net.dalronix.core.threading.Scheduler
import net.dalronix.core.threading.Worker
import java.util.concurrent.PriorityBlockingQueue

class LoadWorkers(private val threads: Int) : Runnable {

    private val queue = PriorityBlockingQueue<PriorityAction>()

    /**
     * Threads start in the constructor and loop forever; with threads = 0, queued actions never
     * run.
     */
    init {
        for (i in 0 until threads) {
            Thread(this).start()
        }
    }

    fun registerWorkers(scheduler: Scheduler) {
        scheduler.assignWorker(LOAD_CACHE_WORKER, InstanceWorkerProvider(SingleThreadExecutorWorker()))
        scheduler.assignWorker(LOAD_DATA_IMPORTANT_WORKER, InstanceWorkerProvider(PriorityQueueWorker(2)))
        scheduler.assignWorker(LOAD_DATA_REGULAR_WORKER, InstanceWorkerProvider(PriorityQueueWorker(3)))
        scheduler.assignWorker(LOAD_DATA_LAZY_WORKER, InstanceWorkerProvider(PriorityQueueWorker(4)))
        scheduler.assignWorker(SAVE_CACHE_WORKER, InstanceWorkerProvider(PriorityQueueWorker(5)))
    }

    override fun run() {
        do {
            // take() blocks until an action is queued and returns the lowest priority number
            // first.
            queue.take().action.execute()
        } while (true)
    }

    private inner class PriorityQueueWorker(private val priority: Int) : Worker {

        override fun execute(action: Action) {
            queue.add(PriorityAction(action, priority))
        }

    }

    private class PriorityAction(val action: Action, val priority: Int) : Comparable<PriorityAction> {
        override fun compareTo(other: PriorityAction): Int {
            // Orders ascending, so an action with priority 2 (important) is taken before one with
            // 4 (lazy); equal priorities have no set order.
            return this.priority.compareTo(other.priority)
        }
    }

}
