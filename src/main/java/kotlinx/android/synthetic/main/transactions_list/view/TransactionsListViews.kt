/*
 * Extension properties on View for the transactions list screen. Each getter calls findViewById on
 * the receiver on every read.
 */
package kotlinx.android.synthetic.main.transactions_list.view

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.pellalix.budget.R

/**
 * This has the same name and id as in the friends list package, so either import looks up the same
 * view id.
 */
val View.swipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeRefreshLayout)
val View.transactionsList: RecyclerView get() = findViewById(R.id.transactionsList)
val View.transactionHeaderOverlay: TableLayout get() = findViewById(R.id.transactionHeaderOverlay)
val View.emptyListPlaceholder: LinearLayout get() = findViewById(R.id.emptyListPlaceholder)
val View.placeholderAddTransaction: TextView get() = findViewById(R.id.placeholderAddTransaction)
val View.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
