/*
 * Answers whether the device is a tablet by reading a boolean resource through the held Android
 * context.
 */
package com.pellalix.budget.app.system.component

import android.content.Context

import com.pellalix.budget.R

class AndroidUiConfiguration(
    val context: Context,
) : UiConfiguration {

    override fun isTablet(): Boolean {
        return context.resources.getBoolean(R.bool.isTablet)
    }

}
