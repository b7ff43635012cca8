package net.dalronix.core.android.platform

import android.os.Handler
import android.os.Looper

import net.dalronix.core.base.observable.Subscription
import net.dalronix.core.platform.Platform
import net.dalronix.core.threading.Action
import net.dalronix.core.threading.Worker

/**
 * The Android platform: the main worker runs actions on the main looper, at once when called on
 * the main thread, and delays are posted to the main looper. Nothing here needs an Android
 * Context, so it can be installed from the Application constructor.
 */
object AndroidPlatform : Platform {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override val mainWorker: Worker = object : Worker {
        override fun execute(action: Action) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.execute()
            } else {
                handler.post { action.execute() }
            }
        }
    }

    override fun executeDelayed(delayMillis: Long, action: Action): Subscription {
        val runnable = Runnable { action.execute() }
        handler.postDelayed(runnable, delayMillis)
        return object : Subscription {
            override fun unsubscribe() {
                handler.removeCallbacks(runnable)
            }
        }
    }

}
