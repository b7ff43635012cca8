/*
 * Binds the overview card that lists recent transactions to its view model. onBindView creates one
 * TransactionFormatter and reads two padding sizes once, then reuses them for every row. Each row
 * in the item list is shown with only its main row, filled by that formatter and padded, and a tap
 * on it opens TransactionEditorActivity for that transaction. Two sections follow the view model's
 * empty and non-empty flags, and the "view all" text sends its clicks to the view model's event.
 * All four bindings are passed through the unary plus operator.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.lasttransactions

import android.content.Intent
import android.view.View
import android.widget.TableLayout
import android.widget.TextView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.activities.transactions.TransactionEditorActivity
import com.pellalix.budget.app.ui.fragments.transactions.list.ItemViewHolder
import com.pellalix.budget.app.ui.fragments.transactions.list.TransactionFormatter
import com.pellalix.budget.app.ui.mvvm.bindings.LayoutListBinding
import com.pellalix.budget.app.utils.BundleUtil
import com.pellalix.budget.utils.extensions.pixelSize

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom

class LastTransactionsView : AndroidView<LastTransactionsViewModel>() {

    override var layoutResId: Int? = R.layout.screen_overview_item_transactions

    override fun onBindView(view: View, viewModel: LastTransactionsViewModel) {
        // One formatter is shared by every row's binding instead of being created for each item.
        val formatter = TransactionFormatter()
        // Both sizes are resolved to pixels once here and captured by the row lambda below; the
        // vertical size is used for both top and bottom padding.
        val paddingTop =
            view.pixelSize(R.dimen.Overview_lastTransaction_PaddingVertical)
        val paddingLeftRight =
            view.pixelSize(R.dimen.Overview_lastTransaction_PaddingHorizontal)
        +LayoutListBinding(
            view.findViewById<TableLayout>(R.id.lastTransactions),
            R.layout.list_item_budget_transaction_info,
            viewModel.items,
            itemBinding = { itemView: View, item, index ->
                val itemViewHolder =
                    ItemViewHolder(itemView)
                itemViewHolder.showOnlyMainRow()
                formatter.fillItem(itemViewHolder, item)
                itemView.setPadding(
                    paddingLeftRight,
                    paddingTop,
                    paddingLeftRight,
                    paddingTop
                )
                itemView.setOnClickListener {
                    // The click handler captures this row's item, so each row opens the editor for
                    // its own transaction and group ids under these two keys.
                    val intent =
                        Intent(
                            view.context,
                            TransactionEditorActivity::class.java
                        )
                    BundleUtil.put(intent, "KEY_TRANSACTION_ID", item.id)
                    BundleUtil.put(intent, "KEY_GROUP_ID", item.groupId)
                    // Started from the card view's context, which the lambda captures from
                    // onBindView.
                    view.context.startActivity(intent)
                }
            }
        )
        +view.findViewById<TableLayout>(R.id.noTransactionsHint).setVisibleGoneFrom(viewModel.showNoTransactionHint)
        +view.findViewById<TableLayout>(R.id.transactionsContent).setVisibleGoneFrom(viewModel.isShowTransactions)
        +view.findViewById<TextView>(R.id.viewAllTransactions)
            .sendClicksTo(viewModel.onViewAllTransactionsClick)
    }

}
