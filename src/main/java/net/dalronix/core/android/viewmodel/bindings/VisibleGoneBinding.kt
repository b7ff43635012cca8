package net.dalronix.core.android.viewmodel.bindings

import android.view.View

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Shows view while target is true and makes it GONE while target is false.
 */
class VisibleGoneBinding(
    private val view: View,
    private val target: Entity<Boolean>,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        target.subscribe {
            val visibility = if (it) View.VISIBLE else View.GONE
            onMainThread(view) { view.visibility = visibility }
        }
    }

}

/**
 * Subscribes [target]: true makes [View] VISIBLE, false makes it GONE.
 */
infix fun View.setVisibleGoneFrom(target: Entity<Boolean>): VisibleGoneBinding {
    return VisibleGoneBinding(this, target)
}

/**
 * Subscribes [target]: true makes [view] VISIBLE, false makes it GONE.
 */
@JvmName("setVisibleGoneOfViewFrom")
fun setVisibleGoneFrom(view: View, target: Entity<Boolean>): VisibleGoneBinding {
    return VisibleGoneBinding(view, target)
}
