/*
 * Extension functions that create lazy view lookups by id on a View, an Activity or a Fragment.
 * findView gives a ViewLazy, whose value throws when the view is missing, and findViewNullable
 * gives a ViewLazyNullable, which yields null instead.
 */
@file:JvmName("ViewLazyKt")

package com.pellalix.budget.app.ui.widget.utils

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment

fun <V : View> View.findView(id: Int): Lazy<V> {
    return ViewLazy(this, id)
}

fun <V : View> Activity.findView(id: Int): Lazy<V> {
    return ViewLazy(this, id)
}

fun <V : View> Fragment.findView(id: Int): Lazy<V> {
    return ViewLazy(this, id)
}

fun <V : View> View.findViewNullable(id: Int): Lazy<V?> {
    return ViewLazyNullable(this, id)
}

fun <V : View> Activity.findViewNullable(id: Int): Lazy<V?> {
    return ViewLazyNullable(this, id)
}

fun <V : View> Fragment.findViewNullable(id: Int): Lazy<V?> {
    return ViewLazyNullable(this, id)
}
