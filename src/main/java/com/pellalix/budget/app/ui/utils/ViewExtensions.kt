/*
 * Small extensions that resolve a color resource against the view's context and apply it as text
 * color, background tint or image tint. Each Res variant delegates to its ColorInt counterpart.
 */
package com.pellalix.budget.app.ui.utils

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat

fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}


fun View.setBackgroundTintRes(@ColorRes colorRes: Int) {
    setBackgroundTint(ContextCompat.getColor(context, colorRes))
}


fun View.setBackgroundTint(@ColorInt color: Int) {
    // valueOf builds a list holding one color, used for every view state.
    val tint = ColorStateList.valueOf(color)
    ViewCompat.setBackgroundTintList(this, tint)
}


fun ImageView.setTintRes(@ColorRes colorRes: Int) {
    setTint(ContextCompat.getColor(context, colorRes))
}


fun ImageView.setTint(@ColorInt color: Int) {
    val tint = ColorStateList.valueOf(color)
    ImageViewCompat.setImageTintList(this, tint)
}
