/*
 * Shows the overview card of most used accounts and sends taps to the account screens. onBindView
 * links a "view all" label to the full accounts list. It fills a GridLayout with one inflated row
 * for each entry in the view model's items, and switches a hint for when there are none. Each tap
 * first calls the view model, which logs an analytics click, and then starts an activity whose
 * intent carries the id it needs.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.accounts

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.gridlayout.widget.GridLayout

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.activities.account.AccountsListActivity
import com.pellalix.budget.app.ui.activities.account.ViewAccountActivity
import com.pellalix.budget.app.ui.mvvm.bindings.LayoutListBinding
import com.pellalix.budget.app.ui.utils.setupAsGridItem
import com.pellalix.budget.app.utils.BundleUtil

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom

class MostUsedAccountsView : AndroidView<MostUsedAccountsViewModel>() {

    override var layoutResId: Int? = R.layout.screen_overview_item_accounts

    override fun onBindView(view: View, viewModel: MostUsedAccountsViewModel) {

        view.findViewById<TextView>(R.id.viewAll).setOnClickListener {
            viewModel.onClickShowAll()
            val intent = Intent(view.context, AccountsListActivity::class.java)
            // The budget id is the view model's injected budget id, put into the intent under this
            // key.
            BundleUtil.put(intent, "KEY_BUDGET_ID", viewModel.budgetId)
            view.context.startActivity(intent)
        }

        // This is read once per bind and reused for every grid row, so all rows get the same
        // spacing.
        val spacing = view.resources.getDimensionPixelSize(R.dimen.GrayBackgroundSpacing)
        view.findViewById<GridLayout>(R.id.accountsTable).let { grid ->
            +LayoutListBinding(grid, R.layout.fragment_overview_item_account, viewModel.items) { accountView: View, item, _ ->
                accountView.setupAsGridItem(spacing)
                accountView.findViewById<TextView>(R.id.Fragment_Overview_AccountListItem_Name).text = item.name
                accountView.findViewById<ImageView>(R.id.Fragment_Overview_AccountListItem_Icon).setImageResource(item.icon.imageResource)
                if (item.isOwner) {
                    // INVISIBLE rather than GONE keeps the owner line's space, so rows for owned
                    // and shared accounts keep the same layout.
                    accountView.findViewById<TextView>(R.id.Fragment_Overview_AccountListItem_OwnerName).visibility = View.INVISIBLE
                } else {
                    accountView.findViewById<TextView>(R.id.Fragment_Overview_AccountListItem_OwnerName).visibility = View.VISIBLE
                    accountView.findViewById<TextView>(R.id.Fragment_Overview_AccountListItem_OwnerName).text = item.ownerName
                }
                accountView.findViewById<TextView>(R.id.Fragment_Overview_AccountListItem_Balance).apply {
                    text = item.visibleBalance
                    setTextColor(item.getAmountColor(view.context))
                }
                accountView.setOnClickListener {
                    viewModel.onClickAccount()
                    val intent = Intent(view.context, ViewAccountActivity::class.java)
                    // Each row's closure captures its own item, so tapping a row opens that row's
                    // account.
                    BundleUtil.put(intent, "KEY_ACCOUNT_ID", item.id)
                    view.context.startActivity(intent)
                }
            }
        }

        view.findViewById<TextView>(R.id.noAccountsHint).let {
            +it.setVisibleGoneFrom(viewModel.showNoAccountsHint)
        }

    }
}
