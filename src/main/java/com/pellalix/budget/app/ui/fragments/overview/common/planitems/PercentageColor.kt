/*
 * Maps each progress color category to a color resource and resolves it to a color int for a given
 * context.
 */
package com.pellalix.budget.app.ui.fragments.overview.common.planitems

import android.content.Context
import androidx.core.content.ContextCompat
import com.pellalix.budget.R

enum class PercentageColor(val colorResId: Int) {
    Good(R.color.Base_Green),
    Poor(R.color.Base_Orange),
    Bad(R.color.Base_Red),
    Default(R.color.Base_Money),
    ;

    /**
     * Needs a Context because resource colors are only resolved at runtime.
     */
    fun getValue(context: Context): Int {
        return ContextCompat.getColor(context, colorResId)
    }
}
