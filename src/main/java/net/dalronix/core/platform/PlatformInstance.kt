package net.dalronix.core.platform

import net.dalronix.core.base.observable.Subscription
import net.dalronix.core.threading.Action
import net.dalronix.core.threading.Worker
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * What the library needs from the platform it runs on.
 */
interface Platform {

    /**
     * The main (UI) thread's worker; it backs WorkerDefinition.DEFAULT.
     */
    val mainWorker: Worker

    /**
     * Runs action on a timer thread after delayMillis, unless the returned subscription is
     * unsubscribed first. The action itself hands its work to the worker it wants.
     */
    fun executeDelayed(delayMillis: Long, action: Action): Subscription {
        val future = delayExecutor.schedule({ action.execute() }, delayMillis, TimeUnit.MILLISECONDS)
        return object : Subscription {
            override fun unsubscribe() {
                future.cancel(false)
            }
        }
    }

}

private val delayExecutor by lazy {
    Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "dalronix-timer").also { it.isDaemon = true }
    }
}

@kotlin.jvm.Volatile
private var installedPlatform: Platform? = null

/**
 * Installs the process-wide platform; call it once, before any context is used.
 */
fun initializePlatform(platform: Platform) {
    installedPlatform = platform
}

val platform: Platform
    get() = installedPlatform ?: throw IllegalStateException("initializePlatform() has not been called")
