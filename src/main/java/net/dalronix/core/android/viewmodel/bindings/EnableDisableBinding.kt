package net.dalronix.core.android.viewmodel.bindings

import android.view.View

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.mvvm.viewmodel.ViewModel

class EnableDisableBinding(
    private val view: View,
    private val target: Entity<Boolean>,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        // Every value from target, true or false, replaces the view's enabled state; this binding
        // registers no onUnbind step of its own.
        // A value set on a background worker is applied to the view on the main thread.
        target.subscribe {
            onMainThread(view) { view.isEnabled = it }
        }
    }

}

/**
 * Subscribes enabled state of [target] and triggers [View.setEnabled] when it changes.
 */
fun View.setEnabledDisabledFrom(target: Entity<Boolean>): EnableDisableBinding {
    return EnableDisableBinding(this, target)
}

/**
 * Subscribes enabled state of [target] and triggers [View.setEnabled] of [view] when it changes.
 */
@JvmName("setEnabledDisabledOfViewFrom")
fun setEnabledDisabledFrom(view: View, target: Entity<Boolean>): EnableDisableBinding {
    return EnableDisableBinding(view, target)
}
