/*
 * Connects a transactions RecyclerView to a sticky header and publishes the range of item
 * positions currently on screen. onBind caches the latest list from source and installs the
 * LinearLayoutManager. It also registers two scroll listeners plus view-tree layout and pre-draw
 * listeners, and all four are removed again through onUnbind. The header reads rows and child
 * views back through the TransactionListHeader.Provider methods, so items and layoutManager are
 * state shared by the list, the header and the range updates.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.transactions.list.HeaderViewHolder
import com.pellalix.budget.app.ui.fragments.transactions.list.TransactionListHeader
import com.pellalix.budget.app.ui.fragments.transactions.list.adapt.TransactionListViewItem
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.UpdateEntity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel
import kotlin.ranges.IntRange

class TransactionsListLayoutBinding(
    private val recyclerView: RecyclerView,
    private val headerView: View,
    private val source: Entity<List<@JvmWildcard Any>>,
    private val visibleRange: UpdateEntity<IntRange>
) : Binding(),
    TransactionListHeader.Provider {

    private val layoutManager: LinearLayoutManager = LinearLayoutManager(recyclerView.context)
    private var items: List<Any> = emptyList()

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {

        headerView.background = ColorDrawable(
            ContextCompat.getColor(recyclerView.context, R.color.GrayFill)
        )

        // Each emission replaces items wholesale, and the Provider methods read whichever list was
        // published last.
        source.subscribe {
            items = it
        }

        recyclerView.layoutManager = layoutManager

        val headerViewHolder = HeaderViewHolder(headerView)
        val transactionListHeader = TransactionListHeader(
            this,
            headerViewHolder
        )

        recyclerView.addOnScrollListener(transactionListHeader)
        val onScroll = OnScroll()
        recyclerView.addOnScrollListener(onScroll)

        // A global layout only sets this flag, and the real work waits for the next pre-draw.
        // Several layouts before one draw therefore cause a single header refresh and range
        // update.
        var isLayoutChanged = false

        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                isLayoutChanged = true
            }
        }

        val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (isLayoutChanged) {
                    transactionListHeader.refresh()
                    updateVisibleRange()
                    isLayoutChanged = false
                }
                // Returning true lets the frame proceed, while false would cancel this draw.
                return true
            }
        }

        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        recyclerView.viewTreeObserver.addOnPreDrawListener(preDrawListener)

        // Removal mirrors every registration, so a later rebind does not stack duplicate listeners
        // on the same RecyclerView.
        onUnbind {
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            recyclerView.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            recyclerView.removeOnScrollListener(transactionListHeader)
            recyclerView.removeOnScrollListener(onScroll)
        }
    }

    /**
     * Both find calls return RecyclerView.NO_POSITION, which is -1, when no child is laid out, so
     * an empty list publishes -1..-1.
     */
    private fun updateVisibleRange() {
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        val lastPos = layoutManager.findLastVisibleItemPosition()
        visibleRange.update(firstPos..lastPos)
    }

    override fun forHeaderGetCurrentTopItemPosition(): Int {
        return layoutManager.findFirstVisibleItemPosition()
    }

    /**
     * An item of any other type yields null. A position outside items throws
     * IndexOutOfBoundsException.
     */
    override fun forHeaderGetItemAt(position: Int): TransactionListViewItem? {
        return items[position] as? TransactionListViewItem
    }

    override fun forHeaderGetItemCount(): Int {
        return items.size
    }

    /**
     * position indexes the laid-out child views, not adapter positions, so 0 is the first attached
     * child.
     */
    override fun forHeaderGetViewAt(position: Int): View? {
        return layoutManager.getChildAt(position)
    }

    /**
     * Scrolling and the pre-draw pass share updateVisibleRange, so the published range follows
     * both movement and relayout.
     */
    private inner class OnScroll : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateVisibleRange()
        }
    }
}
