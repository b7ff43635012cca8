/*
 * Feeds a spinner from a mixed list in which the PleaseSelect marker may sit among ordinary items.
 * Each position is routed to one of two ItemViewAdapters: a built-in one for the marker and the
 * caller's adapter for every other entry. A view is inflated only when the spinner passes no
 * recycled view, then filled each time, and the closed spinner and the open list go through
 * separate inflate calls so they can use different layouts.
 */
package com.pellalix.budget.app.ui.mvvm.dropdown

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

class DropdownAdapter<T>(private val itemAdapter: ItemViewAdapter<T>) : BaseAdapter() {
    private val pleaseSelectAdapter = PleaseSelectItemViewAdapter()
    /**
     * Typed as Any so PleaseSelect can appear among T items; replaced as a whole by setItems.
     */
    private var items: List<Any> = emptyList()

    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            PleaseSelect -> VIEW_TYPE_PLEASE_SELECT
            else -> VIEW_TYPE_OTHER
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return when (val item = items[position]) {
            // The unchecked cast lets every non-marker entry reach the caller's adapter, so those
            // entries must really be T.
            PleaseSelect -> fillItemWithAdapter(PleaseSelect, convertView, pleaseSelectAdapter, parent)
            else -> fillItemWithAdapter(item, convertView, itemAdapter as ItemViewAdapter<Any>, parent)
        }
    }

    private fun <E> fillItemWithAdapter(item: E, convertView: View?, itemAdapter: ItemViewAdapter<E>, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = itemAdapter.createView(parent)
        }
        // Filling also runs on recycled views, so fillView must overwrite all the state a view
        // shows.
        itemAdapter.fillView(view, item, false)
        return view
    }

    @Suppress("UNCHECKED_CAST")
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return when (val item = items[position]) {
            PleaseSelect -> fillDropdownItemWithAdapter(PleaseSelect, convertView, pleaseSelectAdapter, parent)
            else -> fillDropdownItemWithAdapter(item, convertView, itemAdapter as ItemViewAdapter<Any>, parent)
        }
    }

    private fun <E> fillDropdownItemWithAdapter(item: E, convertView: View?, itemAdapter: ItemViewAdapter<E>, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = itemAdapter.createDropdownView(parent)
        }
        itemAdapter.fillView(view, item, true)
        return view
    }

}
