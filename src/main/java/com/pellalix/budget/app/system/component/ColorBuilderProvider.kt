/*
 * Builds a fresh ColorBuilder over the held Android context on every call, so builders are never
 * shared.
 */
package com.pellalix.budget.app.system.component

import android.content.Context

import com.pellalix.budget.app.ui.utils.ColorBuilder

class ColorBuilderProvider(
    private val context: Context,
) {

    fun newColorBuilder(): ColorBuilder {
        return ColorBuilder(context)
    }

}
