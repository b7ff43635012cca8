package net.dalronix.core.android.viewmodel.bindings

import android.widget.ImageView

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Shows the drawable resource whose id is the current value of target.
 */
class ImageResourceBinding(
    private val view: ImageView,
    private val target: Entity<Int>,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        target.subscribe {
            // The Int is used as a drawable resource id; each new value replaces the whole image.
            onMainThread(view) { view.setImageResource(it) }
        }
    }

}

/**
 * Subscribes resources from [target] for [ImageView] and triggers [ImageView.setImageResource] when it changes.
 */
fun ImageView.setImageResourceFrom(target: Entity<Int>): ImageResourceBinding {
    return ImageResourceBinding(this, target)
}

/**
 * Subscribes resources from [target] for [view] and triggers [ImageView.setImageResource] when it changes.
 */
@JvmName("setImageResourceOfViewFrom")
fun setImageResourceFrom(view: ImageView, target: Entity<Int>): ImageResourceBinding {
    return ImageResourceBinding(view, target)
}
