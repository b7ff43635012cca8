/*
 * Holds one row of the currency list, whose root view must itself be a TextView; it shows the
 * currency's full name and passes clicks to the adapter's callback.
 */
package com.pellalix.budget.app.ui.fragments.settings.currencies.adddialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem

internal class CurrencyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val textView: TextView = itemView as TextView

    fun bind(
        item: CurrencyItem,
        onItemClick: (item: CurrencyItem, position: Int) -> Unit,
    ) {
        textView.text = item.fullName

        textView.setOnClickListener {
            // The position is read when the row is clicked, not when it was bound.
            onItemClick.invoke(item, adapterPosition)
        }
    }
}
