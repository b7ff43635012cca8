/*
 * Binds the transactions list screen to TransactionsListViewModel. Inside onBindView, the list,
 * header overlay, empty placeholder, progress bar and swipe-to-refresh are tied to view-model
 * values and event streams, each registered with the unary plus. Requests to open or create a
 * transaction start the editor or wizard activity with ids passed as extras. When the screen
 * leaves the visible stage, any running list scroll is halted.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.vm

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.activities.transactions.TransactionEditorActivity
import com.pellalix.budget.app.ui.activities.transactions.TransactionWizardActivity
import com.pellalix.budget.app.ui.mvvm.bindings.swipeRefreshLayoutBinding
import com.pellalix.budget.app.ui.mvvm.ui.setGrayListBottomSpacing
import com.pellalix.budget.app.utils.BundleUtil
import com.pellalix.budget.mvvm.appViewFactory

import kotlinx.android.synthetic.main.transactions_list.view.*

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.android.viewmodel.bindings.navigation.listNavigatorBinding
import net.dalronix.core.android.viewmodel.listadapters.BindingStrategy
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe

class TransactionsListView : AndroidView<TransactionsListViewModel>() {

    /**
     * The synthetic view references used below come from transactions_list, so this must stay the
     * layout that defines those ids.
     */
    override var layoutResId: Int? = R.layout.transactions_list

    override fun onBindView(view: View, viewModel: TransactionsListViewModel) {
        // Within apply, context and the view ids resolve against the root view passed in.
        view.apply {
            +transactionsList.listNavigatorBinding(
                viewModel.listNavigator,
                appViewFactory,
                bindingStrategy = BindingStrategy.UntilReused
            )
            +TransactionsListLayoutBinding(
                transactionsList,
                transactionHeaderOverlay,
                viewModel.sourceItems,
                viewModel.onVisibleChanged
            )
            +emptyListPlaceholder.setVisibleGoneFrom(viewModel.isShowNoTransactions)
            +placeholderAddTransaction.sendClicksTo(viewModel.onNewTransactionRequest)
            // Applied once at bind time and not registered with the unary plus, unlike the
            // bindings around it.
            transactionsList.setGrayListBottomSpacing()
            +swipeRefreshLayoutBinding(
                swipeRefreshLayout,
                viewModel.isRefreshing,
                viewModel.onRefreshRequest
            )
            viewModel.onOpenTransactionRequest.subscribe {
                val intent = Intent(context, TransactionEditorActivity::class.java)
                // Both the transaction id and its group id are put as extras through BundleUtil
                // under string keys.
                BundleUtil.put(intent, "KEY_TRANSACTION_ID", it.id)
                BundleUtil.put(intent, "KEY_GROUP_ID", it.groupId)
                context.startActivity(intent)
            }
            // Clicks on the placeholder add button feed this same stream, so tapping it also ends
            // here.
            viewModel.onNewTransactionRequest.subscribe {
                val intent = Intent(context, TransactionWizardActivity::class.java)
                // The budget id is stored as text via toString(), not through BundleUtil as in the
                // editor case.
                intent.putExtra("KEY_BUDGET_ID", viewModel.budgetId.toString())
                context.startActivity(intent)
            }
            +progressBar.setVisibleGoneFrom(viewModel.isInProgress)
            viewModel.doOnVisible {
                // stop any running scroll once the list leaves the visible stage
                onExit {
                    transactionsList.stopScroll()
                    transactionsList.stopNestedScroll()
                }
            }
        }
    }
}
