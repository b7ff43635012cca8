package com.pellalix.budget.app.ui.fragments.transactions.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransactionHeader
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransactionListViewItem
import com.pellalix.budget.common.base.Log

/**
 * Scroll listener that keeps a floating day header in sync with the topmost visible row and pushes
 * it up when the next row's header reaches it.
 */
class TransactionListHeader(
    private val provider: Provider,
    private val viewHolder: HeaderViewHolder
) : RecyclerView.OnScrollListener() {

    /**
     * Starts at -1 so the first refresh always looks up a header.
     */
    private var previousTopItemIndex = -1 // cached value
    private var previousTopItem: TransactionListViewItem? = null // cached value
    private var lastHeader: TransactionHeader? = null // cached value

    interface Provider {

        fun forHeaderGetItemCount(): Int
        fun forHeaderGetCurrentTopItemPosition(): Int // FIRST visible item (with header)
        fun forHeaderGetItemAt(position: Int): TransactionListViewItem?
        fun forHeaderGetViewAt(position: Int): View?

    }

    // ----- OnScrollListener ------------------------------------------------------------------

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Both state changes and scroll deltas recompute the header, so it follows flings and
        // settles.
        super.onScrollStateChanged(recyclerView, newState)
        refresh()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        refresh()
    }

    // ======================================================================================

    fun refresh() {

        try {

            // If no data
            if (provider.forHeaderGetItemCount() == 0) {
                switchHeaderVisibility(View.INVISIBLE)
                return
            }

            val topItemIndex = provider.forHeaderGetCurrentTopItemPosition()

            if (topItemIndex < 0 || topItemIndex > provider.forHeaderGetItemCount()) {
                switchHeaderVisibility(View.INVISIBLE)
                return
            }

            // The header lookup walks backwards through items, so it only runs when the top row
            // or the item shown in it changes.
            val topItem = provider.forHeaderGetItemAt(topItemIndex)
            if (previousTopItemIndex != topItemIndex || previousTopItem !== topItem) {

                previousTopItemIndex = topItemIndex
                previousTopItem = topItem

                val header = seekHeaderForPosition(topItemIndex)

                // TransactionHeader is a data class, so this compares date and summary list, not
                // identity; an equal header is not rebound.
                if (header != lastHeader)  {

                    lastHeader = header

                    // A null header clears the cache but leaves the view showing its previous
                    // content.
                    if (header != null) {
                        fillTransactionHeader(viewHolder, header)
                        viewHolder.view.requestLayout()
                    }

                }

            }

            // If current list item need header - hide custom header live that item
            if (isNeedShowHeader(topItemIndex + 1)) {
                switchHeaderVisibility(View.INVISIBLE)
                return
            }

            // If previous item - is first item - means items special layout
            val isPreviousItemIsFirstItem = topItemIndex == 0
            val currentHeaderItem = if (isPreviousItemIsFirstItem) provider.forHeaderGetViewAt(0) else null

            // At the very top of the list, with row 0 not scrolled above the top edge, that row
            // shows its own header, so the floating copy is hidden.
            val isHeaderInLogicalVisibleState = isPreviousItemIsFirstItem && currentHeaderItem != null && currentHeaderItem.top >= 0
            val needHide = isHeaderInLogicalVisibleState

            if (needHide) {
                switchHeaderVisibility(View.INVISIBLE)
                return
            }

            // Get header view for next-after-top item
            val nextAfterTopItemIndex = topItemIndex + 2
            val headerPair: View? = if (isNeedShowHeader(nextAfterTopItemIndex)) provider.forHeaderGetViewAt(1) else null
            val dy: Float = if (headerPair != null) (headerPair.top - viewHolder.view.height).toFloat() else 0f

            // Show header, pushed up by the next header if it overlaps
            switchHeaderVisibility(View.VISIBLE)
            // Example: header height 48, next header row top at 30 gives dy = -18, shifting the
            // header up 18 px; a top of 60 gives 12, clamped to 0.
            viewHolder.view.translationY = Math.min(dy, 0f)

        } catch (e: Exception) {
            // Any failure from the provider hides the header rather than breaking the scroll
            // callback.
            Log.getInstance().warning(e)
            switchHeaderVisibility(View.INVISIBLE)
        }

    }

    /** Find nearest header at or above the position */
    private fun seekHeaderForPosition(position: Int): TransactionHeader? {

        // Checks the position itself first, then each earlier one; null if no item from here up to
        // 0 carries a header.
        for (pos in position downTo 0) {
            val header = provider.forHeaderGetItemAt(pos)?.header
            if (header != null) return header
        }

        return null

    }

    private fun switchHeaderVisibility(visibility: Int) {

        // Assigns only on a change, since this runs on every scroll event.
        if (viewHolder.view.visibility != visibility) {
            viewHolder.view.visibility = visibility
        }

    }

    /** True if the item at the position has a header */
    private fun isNeedShowHeader(position: Int): Boolean {
        return provider.forHeaderGetItemAt(position)?.header != null
    }

}
