/*
 * View helpers for starting a frame animation and for showing or hiding the soft keyboard.
 */
@file:JvmName("ViewExtensionsKt")

package com.pellalix.budget.utils.extensions

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

fun ImageView.launchAnimation() {
    // Does nothing when the drawable is not an AnimationDrawable.
    val animation = (drawable as? AnimationDrawable)
    animation?.start()
}

fun EditText.showSoftInput() {
    // The field takes focus first so the keyboard targets it; the cursor is then placed after the
    // last character.
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, 0)
    setSelection(text.length)
}

fun View.hideSoftInput() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}
