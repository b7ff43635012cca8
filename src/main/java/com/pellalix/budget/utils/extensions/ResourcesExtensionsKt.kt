/*
 * Resolves a dimension resource to whole pixels from a Context, Resources or View, always through
 * getDimensionPixelSize.
 */
@file:JvmName("ResourcesExtensionsKt")

package com.pellalix.budget.utils.extensions

import android.content.Context
import android.content.res.Resources
import android.view.View

// Pixel Size

fun Context.pixelSize(resourceId: Int): Int {
    return resources.getDimensionPixelSize(resourceId)
}

fun Resources.pixelSize(resourceId: Int): Int {
    return getDimensionPixelSize(resourceId)
}

fun View.pixelSize(resourceId: Int): Int {
    return resources.getDimensionPixelSize(resourceId)
}
