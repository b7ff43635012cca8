/*
 * Shows a caller's list with a gray space row above and below it. Setting items rebuilds the
 * adapter's own list as a header marker, one wrapper per item and a footer marker, so adapter
 * positions are one more than item indexes. View types come from that list. The marker rows
 * inflate fixed gray space layouts and bind nothing. Item rows go to the subclass's
 * onCreateItemViewHolder and onBindItemViewHolder.
 */
package com.pellalix.budget.app.ui.templates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.budget.R

/**
 * Recycler adapter with gray header and footer spaces around the items
 */
abstract class GrayRecyclerAdapter<T, VH: RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private var realItems: List<Any> = emptyList()

	var items: List<T> = emptyList()
		set(value) {
			field = value

			val itemsWithStubs = ArrayList<Any>()
			itemsWithStubs += HEADER_SPACE
			// Items are wrapped so that an item equal to a marker string is still not matched as
			// header or footer by the checks below.
			itemsWithStubs.addAll(value.map { Wrapper(it) })
			itemsWithStubs += FOOTER_SPACE

			this.realItems = itemsWithStubs

			// Every change triggers a full refresh. An empty list still gives a count of 2: the
			// header and the footer.
			notifyDataSetChanged()
		}

	abstract fun onCreateItemViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): VH

	override fun getItemCount(): Int {
		return this.realItems.size
	}

	override fun getItemViewType(position: Int): Int {
		// For example, with three items, position 0 gives HEADER, positions 1 to 3 give ITEM, and
		// position 4 gives FOOTER.
		return when (this.realItems[position]) {
			HEADER_SPACE -> HEADER
			FOOTER_SPACE -> FOOTER
			else -> ITEM
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val inflater = LayoutInflater.from(parent.context)

		return when (viewType) {
			HEADER -> {
				val view = inflater.inflate(R.layout.list_item_gray_space_top, parent, false)
				StubHolder(view)
			}
			FOOTER -> {
				val view = inflater.inflate(R.layout.list_item_gray_space_bottom, parent, false)
				StubHolder(view)
			}
			else -> {
				this.onCreateItemViewHolder(inflater, parent, viewType)
			}
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val item = this.realItems[position]

		when (item) {
			(HEADER_SPACE), (FOOTER_SPACE) -> return
		}

		// Entries other than the markers are always Wrappers, and their holders come from
		// onCreateItemViewHolder, so both casts hold for ITEM rows.
		@Suppress("UNCHECKED_CAST")
		this.onBindItemViewHolder(holder as VH, (item as Wrapper<T>).value)
	}

	abstract fun onBindItemViewHolder(holder: VH, item: T)

	private data class Wrapper<out T>(val value: T)
	private class StubHolder(view: View) : RecyclerView.ViewHolder(view)

	companion object {
		private const val HEADER_SPACE = "HEADER_SPACE"
		private const val FOOTER_SPACE = "FOOTER_SPACE"

		private const val ITEM = 0
		private const val HEADER = 1
		private const val FOOTER = 2
	}
}
