/*
 * Backs the currency picker list. It keeps the full list of CurrencyItem and a displayed subset,
 * and rebuilds that subset from a search string through an Android Filter. setItems replaces both
 * lists and shows everything. filter runs the matching asynchronously, and publishResults swaps in
 * the result and redraws. Rows are bound by CurrencyHolder, which reports clicks to the callback
 * given at construction.
 */
package com.pellalix.budget.app.ui.fragments.settings.currencies.adddialog

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.budget.R
import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem

internal class CurrenciesAdapter(private val onItemClick: (itemObj: CurrencyItem, position: Int) -> Unit) : RecyclerView.Adapter<CurrencyHolder>() {
    init {
        // Stable ids come from each currency's id, so ids must be unique within the displayed
        // list.
        setHasStableIds(true)
    }

    /**
     * items is the unfiltered source; displayableList is what positions, ids and the item count
     * refer to.
     */
    private var items: List<CurrencyItem> = ArrayList(0)
    private var displayableList: List<CurrencyItem> = ArrayList()

    override fun getItemId(position: Int): Long {
        return displayableList[position].id.toLong()
    }

    fun setItems(items: List<CurrencyItem>) {
        this.items = items
        this.displayableList = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_item_simple_name, parent, false)
        return CurrencyHolder(view)
    }

    override fun onBindViewHolder(holder: CurrencyHolder, position: Int) {
        holder.bind(displayableList[position], onItemClick)
    }

    override fun getItemCount(): Int {
        return displayableList.size
    }

    private val valueFilter = ValueFilter()

    fun filter(str: CharSequence) {
        valueFilter.filter(str)
    }

    private inner class ValueFilter : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            // Lower-cases and trims the query, then splits it on single spaces; dropLastWhile
            // removes the trailing empty piece, so a blank query yields no words and shows all
            // items.
            val words = constraint.toString().lowercase().trim { it <= ' ' }.lowercase()
                .split(Regex(" ")).dropLastWhile { it.isEmpty() }.toTypedArray()
            val filterResults = FilterResults()
            if (words.isNotEmpty()) {
                // A currency is kept if any one word occurs in its full name or code, e.g. "eur
                // dollar" keeps both a euro entry and a dollar entry.
                val filterList = items.filter {
                    var matches = false
                    for (word in words) {
                        if (it.fullName.lowercase().contains(word) || it.code.lowercase().contains(word)) {
                            matches = true
                        }
                    }
                    matches
                }
                filterResults.values = filterList
                filterResults.count = filterList.size
            } else {
                filterResults.values = items
                filterResults.count = items.size
            }
            return filterResults
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            displayableList = results.values as List<CurrencyItem>
            notifyDataSetChanged()
        }
    }
}
