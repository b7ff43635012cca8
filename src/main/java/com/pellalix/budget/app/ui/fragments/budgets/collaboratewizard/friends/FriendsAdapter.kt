/*
 * Shows friends as rows and reports a tapped row's user ID to onSelected. Rows and selection are
 * pushed in through the two setters, each of which rebinds every row. Tapping does not move the
 * check mark by itself. The caller has to pass the ID back through setSelectedFriendId.
 */
package com.pellalix.budget.app.ui.fragments.budgets.collaboratewizard.friends

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pellalix.budget.R
import com.pellalix.budget.common.util.IDUtils
import com.pellalix.budget.core.id.ID

class FriendsAdapter(
    private val onSelected: (ID) -> Unit
) : RecyclerView.Adapter<FriendViewHolder>() {

    /**
     * Stable IDs come from getItemId on each user ID, and RecyclerView treats two rows yielding
     * the same Long as one item.
     */
    init {
        setHasStableIds(true)
    }

    private var selectedFriendId: ID? = null

    private var friends: List<FriendItem> = ArrayList()

    fun setSelectedFriendId(selectedFriendId: ID?) {
        this.selectedFriendId = selectedFriendId
        notifyDataSetChanged()
    }

    fun setFriends(friends: List<FriendItem>) {
        this.friends = friends
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        return FriendViewHolder(
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_budget_collaborate_friends_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        val item = friends[position]
        holder.name.text = item.user.displayableName
        // The VISIBLE branch is needed because a recycled holder may still be GONE from an earlier
        // item with no status.
        if (item.statusInfo == null) {
            holder.status.visibility = View.GONE
        } else {
            holder.status.visibility = View.VISIBLE
            holder.status.setText(item.statusInfo.name)
            holder.status.setTextColor(item.statusInfo.color)
        }
        // The check state is recomputed on every bind rather than kept in the holder, so recycled
        // rows never show a stale mark.
        holder.checkbox.isChecked = item.user.id == selectedFriendId
        // A new listener on each bind captures this item, so a recycled row never reports the
        // previous user's ID.
        holder.itemView.setOnClickListener { onSelected.invoke(item.user.id) }
    }

    override fun getItemId(position: Int): Long {
        return IDUtils.obtainUniqueId(friends[position].user.id)
    }

    override fun getItemCount(): Int {
        return friends.size
    }

}
