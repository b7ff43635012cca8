package net.dalronix.core.component.timer

import net.dalronix.core.base.observable.Subscription
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.ContextEvent
import net.dalronix.core.threading.WorkerDefinition

/**
 * The tick number, counted from 1 for each start.
 */
class TimerTick(val number: Int)

/**
 * Ticks every periodMs on the DEFAULT worker after [start], at most [limit] times; it stops for
 * good when the context terminates.
 */
class Timer(private val context: Context, private val periodMs: Long) {

    private val ticks = ContextEvent<TimerTick>(context)

    private val lock = Any()
    private var pending: Subscription? = null
    private var count = 0

    /**
     * How many ticks a start gives before the timer stops by itself.
     */
    @kotlin.jvm.Volatile
    var limit: Int = Int.MAX_VALUE

    init {
        context.lifecycle.doOnTerminate {
            synchronized(lock) {
                pending?.unsubscribe()
                pending = null
            }
        }
    }

    fun observe(): Entity<TimerTick> = ticks

    /**
     * Starts ticking; does nothing while already running or after termination.
     */
    fun start() {
        synchronized(lock) {
            if (pending == null && !context.lifecycle.isTerminated) {
                count = 0
                scheduleNext()
            }
        }
    }

    private fun scheduleNext() {
        val worker = context.scheduler.getWorker(WorkerDefinition.DEFAULT)
        pending = context.scheduler.executeDelayed(worker, periodMs) { tick() }
    }

    private fun tick() {
        val number = synchronized(lock) {
            if (pending == null) {
                return
            }
            count++
            if (count < limit) scheduleNext() else pending = null
            count
        }
        ticks.sendEvent(TimerTick(number))
    }

}
