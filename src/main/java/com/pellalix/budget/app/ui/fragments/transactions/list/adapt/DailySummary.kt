/*
 * Base for the summary lines of a header: subclasses fill strings, then applyContent writes each
 * entry into the TextView child at the same index in a container.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.adapt

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pellalix.budget.R
import com.pellalix.budget.app.utils.view.ViewGroupUtils

abstract class DailySummary {

    /**
     * Entry i is bound to child i, so list order is display order.
     */
    internal val strings: MutableList<Data> = ArrayList()

    fun applyContent(container: ViewGroup) {

        // Make container size of strings
        ViewGroupUtils.expandCapacity(container, strings.size, R.layout.list_item_budget_transaction_summary_header_item_amount, false)

        // Bind data
        strings.forEachIndexed { i, data ->

            val textField = container.getChildAt(i) as TextView

            val image = data.image
            // A null image becomes 0, which shows no drawable on the field.
            textField.setCompoundDrawablesWithIntrinsicBounds(image ?: 0, 0, 0, 0)

            textField.text = data.text
            // The color is a color resource id, resolved against the container's context.
            textField.setTextColor(ContextCompat.getColor(container.context, data.color))
        }

    }

}
