/*
 * Holds one transaction row, splitting its view into a header part found by the
 * ListItem_Transaction_Header id and an item part built over the whole row view.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.budget.R

@Deprecated("Because of")
class TransactionsListViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    internal var header: HeaderViewHolder
    internal var item: ItemViewHolder

    init {

        val headerView = view.findViewById<View>(R.id.ListItem_Transaction_Header)
        header = HeaderViewHolder(headerView)
        item = ItemViewHolder(view)

    }

}
