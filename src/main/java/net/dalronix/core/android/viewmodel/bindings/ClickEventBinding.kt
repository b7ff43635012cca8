/*
 * Routes a view's clicks to an Event instead of a callback: each click sends Unit to target. Both
 * builder functions only create the binding, and nothing is wired until onBind runs.
 */
package net.dalronix.core.android.viewmodel.bindings

import android.view.View

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.mvvm.viewmodel.ViewModel

class ClickEventBinding(
    private val view: View,
    private val target: Event<Unit>,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        // The listener exists only between bind and unbind; the onUnbind step sets it back to null
        // so the view stops sending to target.
        view.setOnClickListener { target.sendEvent(Unit) }
        onUnbind {
            view.setOnClickListener(null)
        }
    }

}

/**
 * Subscribes click events from [View] to event [target].
 */
infix fun View.sendClicksTo(target: Event<Unit>): ClickEventBinding {
    return ClickEventBinding(this, target)
}

/**
 * Subscribes click events from [view] to event [target].
 */
@JvmName("sendClicksOfViewTo")
fun sendClicksTo(view: View, target: Event<Unit>): ClickEventBinding {
    return ClickEventBinding(view, target)
}
