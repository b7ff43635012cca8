/*
 * RecyclerView adapter whose positions start with the custom header views, then run through the
 * transaction rows. getItemAt removes the header offset, and the view type tells the two kinds
 * apart. Header views are wrapped as given. Transaction rows are filled through the formatter and
 * report clicks and visibility to the Callback.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransactionListViewItem
import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem

/**
 * Shows the custom headers (in the order added) and then the transactions, each with its day
 * header. Positions count the custom headers too.
 */
@Deprecated("Because of")
class TransactionsListAdapter(private val callback: Callback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Callback {

        fun onTransactionSelected(item: BudgetTransactionListItem)

        fun onTransactionBecomeVisible(position: Int, item: BudgetTransactionListItem)

    }

    val formatter = TransactionFormatter()

    /**
     * Assigning a new list does not notify the adapter by itself.
     */
    var items: List<TransactionListViewItem> = emptyList()

    /**
     * Header view types in the order they were added; the size of this list is the position offset
     * of the first transaction.
     */
    private val customHeaderTypes = ArrayList<Int>()
    /**
     * Maps each header view type to its view. A header type of 0 would clash with
     * VIEW_TYPE_TRANSACTION.
     */
    private val customHeaders = SparseArray<View>()

    fun addCustomHeader(viewType: Int, view: View) {
        customHeaderTypes.add(viewType)
        customHeaders.put(viewType, view)
        notifyDataSetChanged()
    }

    fun getItemAt(position: Int): TransactionListViewItem? {
        // With 2 headers, position 5 gives index 3, while positions 0 and 1 give negative indexes
        // and return null.
        val index = position - customHeaderTypes.size
        return if (index >= 0 && index < items.size) items[index] else null
    }

    override fun getItemCount(): Int = customHeaderTypes.size + items.size

    override fun getItemViewType(position: Int): Int {
        return if (position < customHeaderTypes.size) customHeaderTypes[position] else VIEW_TYPE_TRANSACTION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A header view is reused as the holder's view, not inflated, so each header type yields
        // the same view instance.
        val header = customHeaders[viewType]
        if (header != null) {
            return object : RecyclerView.ViewHolder(header) {}
        }
        val view = formatter.createItemView(parent)
        // Rows always carry an item here, so the loading placeholder stays hidden.
        view.findViewById<View>(R.id.noTransactionSpace).visibility = View.GONE
        view.findViewById<View>(R.id.noTransactionProgressBar).visibility = View.GONE
        return TransactionsListViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header holders need no binding.
        if (holder !is TransactionsListViewHolder) return
        val viewItem = getItemAt(position) ?: return
        // A row whose wrapped item is null is left unbound.
        val item = viewItem.item ?: return
        fillTransactionHeader(holder.header, viewItem.header)
        formatter.fillItem(holder.item, item)
        holder.itemView.setOnClickListener { callback.onTransactionSelected(item) }
        // The position passed on still includes the header offset.
        callback.onTransactionBecomeVisible(position, item)
    }

    companion object {
        private const val VIEW_TYPE_TRANSACTION = 0
    }

}
