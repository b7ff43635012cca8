package com.pellalix.budget.app.ui.widget

import android.content.Context
import android.content.res.Configuration
import android.os.Build

/**
 * On API 21-22 returns a context with a fresh default configuration, otherwise the context itself.
 */
internal fun Context.fix(): Context {
    // Both bounds are inclusive: only SDK 21 and 22 take this branch.
    if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && Build.VERSION_CODES.LOLLIPOP_MR1 >= Build.VERSION.SDK_INT) {
        return createConfigurationContext(Configuration())
    }
    return this
}
