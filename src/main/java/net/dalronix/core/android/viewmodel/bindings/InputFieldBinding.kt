package net.dalronix.core.android.viewmodel.bindings

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel

class InputFieldBinding(
    private val view: EditText,
    private val target: Property<String>,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        val showText = { text: String ->
            if (text != view.text.toString()) {
                view.setText(text)
                // Cursor goes to the end after a programmatic replace, e.g. text "abc" puts it at
                // 3.
                view.setSelection(text.length)
            }
        }
        target.subscribe { text ->
            onMainThread(view) { showText(text) }
        }
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                target.set(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
        }
        // The watcher is added after subscribing, so a value written by subscribe itself is not
        // echoed back into target.
        view.addTextChangedListener(textWatcher)
        onUnbind {
            // After unbind, user edits no longer write to target.
            view.removeTextChangedListener(textWatcher)
        }
    }

}

/**
 * Subscribes EditText as input editor with value from [target].
 * When value of [target] differs from field text then field text is updated.
 * When user input changes field text then value of [target] is updated.
 */
fun EditText.asInputFor(target: Property<String>): InputFieldBinding {
    return InputFieldBinding(this, target)
}
