/*
 * Binds one transaction list row to a TransactionItemViewModel. Each newly inflated row starts in
 * a pulsing placeholder state. The header section is refilled whenever the header value changes.
 * The content table is shown and filled once a non-null item arrives, and a null item puts the row
 * back into the placeholder. Clicks on the content table are forwarded to the view model's onClick
 * event.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm.item

import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TableLayout

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.transactions.list.HeaderViewHolder
import com.pellalix.budget.app.ui.fragments.transactions.list.ItemViewHolder
import com.pellalix.budget.app.ui.fragments.transactions.list.TransactionFormatter
import com.pellalix.budget.app.ui.fragments.transactions.list.fillTransactionHeader

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.component.entity.subscribe

class TransactionItemView : AndroidView<TransactionItemViewModel>() {

    override var layoutResId: Int? = R.layout.list_item_budget_transaction_with_header

    override fun onCreateView(container: ViewGroup): View {
        return super.onCreateView(container).apply {
            // The row shows the placeholder before any item is bound, so an empty table is never
            // visible.
            setProgress()
        }
    }

    override fun onBindView(view: View, viewModel: TransactionItemViewModel) {
        val header = view.findViewById<View>(R.id.ListItem_Transaction_Header)
        val headerViewHolder = HeaderViewHolder(header)
        viewModel.header.header.subscribe { headerData ->
            fillTransactionHeader(headerViewHolder, headerData)
        }

        // One formatter is created per bind and reused by every later content update of this row.
        val fmt = TransactionFormatter()
        val itemRoot = view.findViewById<TableLayout>(R.id.ListItem_Transaction_Root)
        val itemOwner = ItemViewHolder(itemRoot)

        viewModel.content.item.subscribe { item ->
            if (item != null) {
                view.findViewById<TableLayout>(R.id.ListItem_Transaction_Root).visibility = View.VISIBLE
                fmt.fillItem(itemOwner, item)
                view.findViewById<Space>(R.id.noTransactionSpace).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.noTransactionProgressBar).visibility = View.GONE
                // Clearing stops the infinite pulse started in setProgress, which hiding the view
                // leaves attached.
                view.findViewById<LinearLayout>(R.id.noTransactionProgressBar).clearAnimation()
            } else {
                view.setProgress()
            }
        }

        +view.findViewById<TableLayout>(R.id.ListItem_Transaction_Root).sendClicksTo(viewModel.onClick)
    }

    /**
     * Placeholder state: shows the spacer and the pulsing progress row and hides the content
     * table, the exact inverse of the non-null branch in onBindView.
     */
    private fun View.setProgress() {
        this.findViewById<Space>(R.id.noTransactionSpace).visibility = View.VISIBLE
        this.findViewById<LinearLayout>(R.id.noTransactionProgressBar).visibility = View.VISIBLE
        this.findViewById<LinearLayout>(R.id.noTransactionProgressBar).alphaAnimation()
        this.findViewById<TableLayout>(R.id.ListItem_Transaction_Root).visibility = View.GONE
    }

    private fun View.alphaAnimation() {
        // Dropping any running animation first means each call restarts the pulse from its
        // beginning.
        this.clearAnimation()
        val anim = AlphaAnimation(0.35f, 1.0f) // Pulse alpha between partly and fully visible
        anim.duration = 500 // duration - half a second
        // With reversing repeats, each 500 ms leg goes 0.35 to 1.0 and then back, so one full
        // pulse lasts one second.
        anim.repeatMode = Animation.REVERSE // alternate direction on each repeat
        anim.repeatCount = Animation.INFINITE // Repeat animation infinitely
        this.startAnimation(anim)
    }

}
