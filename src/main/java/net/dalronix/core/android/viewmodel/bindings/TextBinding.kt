package net.dalronix.core.android.viewmodel.bindings

import android.widget.TextView

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.mvvm.viewmodel.ViewModel

class TextBinding(
    private val view: TextView,
    private val target: Entity<String>,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        target.subscribe {
            // Each emitted string replaces the whole text; this binding registers no onUnbind
            // step.
            onMainThread(view) { view.text = it }
        }
    }

}

/**
 * Subscribes strings from [target] and sets each one as the text of [TextView].
 */
fun TextView.setTextFrom(target: Entity<String>): TextBinding {
    return TextBinding(this, target)
}

/**
 * Subscribes strings from [target] and sets each one as the text of [view].
 */
@JvmName("setTextOfViewFrom")
fun setTextFrom(view: TextView, target: Entity<String>): TextBinding {
    return TextBinding(view, target)
}
