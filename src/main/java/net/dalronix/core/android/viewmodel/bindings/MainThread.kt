package net.dalronix.core.android.viewmodel.bindings

import android.os.Looper
import android.view.View

/**
 * Runs [action] at once on the main thread; from another thread, such as a background worker
 * that set the bound value, it is posted to [view].
 */
internal fun onMainThread(view: View, action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action() else view.post(action)
}
