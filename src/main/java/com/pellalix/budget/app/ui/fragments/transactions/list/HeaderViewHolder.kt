/*
 * Holds a header's root, cast to TableLayout, and the date TextView from its first row, which is
 * made visible on creation.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list

import android.view.View
import android.widget.TableLayout
import android.widget.TextView

import com.pellalix.budget.R

@Deprecated("Because of")
class HeaderViewHolder(
    val view: View
) {

    internal var summary = view as TableLayout

    internal var date = summary.getChildAt(0)
        .findViewById<TextView>(R.id.ListItem_Transaction_DateHeader)
        .also { it.visibility = View.VISIBLE }

}
