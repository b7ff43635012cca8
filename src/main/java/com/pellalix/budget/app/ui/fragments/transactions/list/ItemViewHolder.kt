/*
 * Caches the child views of one transaction list item, looked up once by id, so
 * TransactionFormatter.fillItem can set their text, colours and visibility.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import com.pellalix.budget.R

@Deprecated("Because of")
class ItemViewHolder(view: View) {

    /**
     * Context of the item view, which the formatter uses for colours, strings and icons.
     */
    internal var context = view.context

    /**
     * Every lookup is nullable, so a layout that lacks any of these ids still builds a holder.
     * Callers reach each view through ?. and skip the missing ones.
     */
    internal var mainRow: View? = view.findViewById<LinearLayout?>(R.id.ListItem_Transaction_MainRow)
    internal var secondaryRow: View? = view.findViewById<LinearLayout?>(R.id.ListItem_Transaction_SecondaryRow)

    internal var infoRoot = view.findViewById<TableLayout?>(R.id.ListItem_Transaction_Root)

    internal var kindIcon = view.findViewById<ImageView?>(R.id.ListItem_Transaction_KindIcon)

    internal var time = view.findViewById<TextView?>(R.id.ListItem_Transaction_Time)

    internal var status = view.findViewById<TextView?>(R.id.ListItem_Transaction_Status)

    internal var itemName = view.findViewById<TextView?>(R.id.ListItem_Transaction_ItemName)
    internal var performerName = view.findViewById<TextView?>(R.id.ListItem_Transaction_Performer)

    internal var amount = view.findViewById<TextView?>(R.id.ListItem_Transaction_Amount)
    internal var accountIcon = view.findViewById<ImageView?>(R.id.ListItem_Transaction_AccountIcon)
    internal var accountName = view.findViewById<TextView?>(R.id.ListItem_Transaction_AccountName)
    internal var accountBalance = view.findViewById<TextView?>(R.id.ListItem_Transaction_ResultAccountBalance)
    internal var description = view.findViewById<TextView?>(R.id.ListItem_Transaction_Description)

    /**
     * Show only main information and hide the secondary row and description
     */
    fun showOnlyMainRow() {
        secondaryRow?.visibility = View.GONE
        description?.visibility = View.GONE
    }
}
