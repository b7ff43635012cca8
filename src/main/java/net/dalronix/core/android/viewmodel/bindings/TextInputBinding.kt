package net.dalronix.core.android.viewmodel.bindings

import android.widget.EditText

import net.dalronix.core.mvvm.common.TextInputViewModel

/**
 * Binds EditText both ways to the text of [input], as [asInputFor] does.
 */
fun EditText.textInputBinding(input: TextInputViewModel): InputFieldBinding {
    return InputFieldBinding(this, input.textProperty)
}

/**
 * Binds [editText] both ways to the text of [input], as [asInputFor] does.
 */
@JvmName("textInputBindingOfView")
fun textInputBinding(editText: EditText, input: TextInputViewModel): InputFieldBinding {
    return InputFieldBinding(editText, input.textProperty)
}
