/*
 * Runs every action handed to it on one private background thread, one at a time, in submission
 * order.
 */
package com.pellalix.budget.app.system.component.workers

import net.dalronix.core.threading.Action
import net.dalronix.core.threading.Worker
import java.util.concurrent.Executors

class SingleThreadExecutorWorker : Worker {

    private val executor = Executors.newSingleThreadExecutor()

    override fun execute(action: Action) {
        executor.execute { action.execute() }
    }

}
