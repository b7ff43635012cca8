/*
 * Holds the name label, status label and checkbox of one friend row, looked up once when the row
 * is created, so an adapter can fill them on each bind.
 */
package com.pellalix.budget.app.ui.fragments.budgets.collaboratewizard.friends

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.dalronix.budget.R

class FriendViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val name: TextView = itemView.findViewById(R.id.ListItem_Friend_Name)
    val status: TextView = itemView.findViewById(R.id.ListItem_Friend_Status)
    val checkbox: CheckBox = itemView.findViewById(com.pellalix.budget.R.id.ListItem_Friend_IsChecked)

}
