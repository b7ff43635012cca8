package net.dalronix.core.android.viewmodel.bindings

import android.view.View

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Shows view while target is true and makes it INVISIBLE, keeping its space, while target is
 * false.
 */
class VisibleInvisibleBinding(
    private val view: View,
    private val target: Entity<Boolean>,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        // A value set on a background worker is applied to the view on the main thread.
        target.subscribe {
            val visibility = if (it) View.VISIBLE else View.INVISIBLE
            onMainThread(view) { view.visibility = visibility }
        }
    }

}

/**
 * Subscribes [target]: true makes [View] VISIBLE, false makes it INVISIBLE.
 */
fun View.setVisibleInvisibleFrom(target: Entity<Boolean>): VisibleInvisibleBinding {
    return VisibleInvisibleBinding(this, target)
}

/**
 * Subscribes [target]: true makes [view] VISIBLE, false makes it INVISIBLE.
 */
@JvmName("setVisibleInvisibleOfViewFrom")
fun setVisibleInvisibleFrom(view: View, target: Entity<Boolean>): VisibleInvisibleBinding {
    return VisibleInvisibleBinding(view, target)
}
