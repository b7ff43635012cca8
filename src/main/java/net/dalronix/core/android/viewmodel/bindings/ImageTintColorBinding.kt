/*
 * Tints an ImageView from an integer color entity: onBind subscribes to target and turns each
 * value into a single-color ColorStateList applied through ImageViewCompat. No onUnbind step is
 * registered here.
 */
package net.dalronix.core.android.viewmodel.bindings

import android.content.res.ColorStateList
import android.widget.ImageView

import androidx.core.widget.ImageViewCompat

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.mvvm.viewmodel.ViewModel

class ImageTintColorBinding(
    private val view: ImageView,
    private val target: Entity<Int>,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        target.subscribe {
            // valueOf gives one color for every state, e.g. 0xFF00FF00 tints green whether pressed
            // or disabled; only the setter is passed to onMainThread.
            val tint = ColorStateList.valueOf(it)
            onMainThread(view) { ImageViewCompat.setImageTintList(view, tint) }
        }
    }

}

/**
 * Subscribes colors from [target] for [ImageView] and triggers [ImageViewCompat.setImageTintList] when it changes.
 */
fun ImageView.setImageTintFrom(target: Entity<Int>): ImageTintColorBinding {
    return ImageTintColorBinding(this, target)
}
