/*
 * Tells whether the device's SDK level is at least the given API level.
 */
package com.pellalix.budget.common.util

import android.os.Build

fun platformIsAtLeast(version: Int): Boolean {
    return Build.VERSION.SDK_INT >= version
}
