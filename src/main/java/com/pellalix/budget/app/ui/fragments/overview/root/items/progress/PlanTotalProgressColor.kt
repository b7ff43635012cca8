/*
 * Maps plan progress states to Android color resources. `getColor` resolves the stored resource id
 * through `ContextCompat` against the given context, so callers get a color int rather than a
 * resource id.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.progress

import android.content.Context
import androidx.core.content.ContextCompat
import com.pellalix.budget.R

enum class PlanTotalProgressColor(val colorRes: Int) {

    Good(R.color.Base_Green),
    Poor(R.color.Base_Orange),
    Bad(R.color.Base_Red),
    Neutral(R.color.Base_Money),
    Default(R.color.Text_Primary),
    Background(R.color.Overview_PlanProgress_Background);

    fun getColor(context: Context): Int {
        return ContextCompat.getColor(context, colorRes)
    }
}
