/*
 * Provides the test's own platform. Work is queued on named QueueWorkers until a test drains them,
 * and a virtual clock advances only when asked. advanceBy runs each due timer at its due time and
 * drains the main queue after each one, so work that timers post takes effect in order.
 * QueueWorker.running shows tests which worker is executing the current action.
 */
package net.dalronix.core

import net.dalronix.core.base.observable.Subscription
import net.dalronix.core.platform.Platform
import net.dalronix.core.platform.initializePlatform
import net.dalronix.core.threading.Action
import net.dalronix.core.threading.Worker

/**
 * Worker that queues actions until the test runs them, and tells which worker runs now.
 */
class QueueWorker(val name: String) : Worker {

    /**
     * Actions run first in, first out.
     */
    private val queue = ArrayDeque<Action>()

    /**
     * Queuing only; nothing runs until runAll.
     */
    override fun execute(action: Action) {
        queue.addLast(action)
    }

    fun runAll() {
        // Actions queued while draining are also run before runAll returns.
        while (queue.isNotEmpty()) {
            val action = queue.removeFirst()
            // The previous worker is restored even if an action throws, so nested drains still
            // report the right worker.
            val previous = running
            running = this
            try {
                action.execute()
            } finally {
                running = previous
            }
        }
    }

    companion object {
        /**
         * Shared by all workers; it is null outside any drain.
         */
        var running: QueueWorker? = null
    }
}

/**
 * Main worker = a QueueWorker; delayed actions run when the virtual clock is advanced.
 */
class TestPlatform : Platform {

    override val mainWorker = QueueWorker("main")

    /**
     * Virtual milliseconds; they start at 0 for each installed platform.
     */
    private var now = 0L
    private val timers = ArrayList<Pair<Long, Action>>()

    override fun executeDelayed(delayMillis: Long, action: Action): Subscription {
        // The due time is counted from the virtual now, so a timer set from inside a timer is due
        // relative to that timer's time.
        val timer = Pair(now + delayMillis, action)
        timers.add(timer)
        return object : Subscription {
            override fun unsubscribe() {
                timers.remove(timer)
            }
        }
    }

    fun advanceBy(millis: Long) {
        val end = now + millis
        while (true) {
            // The earliest timer due by the end time runs next. Among equal due times, the
            // earliest added wins, and timers added during the loop are also picked up.
            val next = timers.filter { it.first <= end }.minByOrNull { it.first } ?: break
            timers.remove(next)
            now = next.first
            next.second.execute()
            mainWorker.runAll()
        }
        // The clock lands on the end time even when no timer was due.
        now = end
        mainWorker.runAll()
    }

    companion object {
        /**
         * Builds a platform and makes it the current one through initializePlatform.
         */
        fun install(): TestPlatform = TestPlatform().also { initializePlatform(it) }
    }
}
