/*
 * Routes a view's clicks to a plain callback; both builder functions only create a
 * ClickActionBinding, whose onBind sets the click listener and registers a step with onUnbind to
 * clear it.
 */
package net.dalronix.core.android.viewmodel.bindings

import android.view.View

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.mvvm.viewmodel.ViewModel

class ClickActionBinding(
    private val view: View,
    private val target: () -> Unit,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        // Each click calls target with no arguments; a view keeps one click listener, so a later
        // binding on it replaces this one.
        view.setOnClickListener { target() }
        onUnbind {
            view.setOnClickListener(null)
        }
    }

}

/**
 * Subscribes click events from [View] to action [target].
 */
infix fun View.sendClicksTo(target: () -> Unit): ClickActionBinding {
    return ClickActionBinding(this, target)
}

/**
 * Subscribes click events from [view] to action [target].
 */
@JvmName("sendClicksOfViewTo")
fun sendClicksTo(view: View, target: () -> Unit): ClickActionBinding {
    return ClickActionBinding(view, target)
}
