/*
 * Supplies the two pages of the accounts container: the accounts list and the accounts summary.
 * Each override maps a position through the same PAGE_ constants. Positions outside 0 and 1 return
 * null or an empty string. Only the list page receives the budget id.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.accounts.list.items.AccountsListFragment
import com.pellalix.budget.app.ui.widget.tabfragments.FragmentsPagerAdapter
import com.pellalix.budget.app.utils.serialization.BundleBuilder
import com.pellalix.budget.common.util.ContextUtils
import com.pellalix.budget.core.id.ID

/**
 * budgetId may be null. It is handed unchanged to the list page's arguments.
 */
class AccountsListContainerFragmentsAdapter(
    fm: FragmentManager,
    context: Context,
    private val budgetId: ID?
) : FragmentsPagerAdapter(fm, context) {

    companion object {

        private const val PAGE_ACCOUNTS_LIST = 0
        private const val PAGE_ACCOUNTS_SUMMARY = 1

        /**
         * Must equal the number of positions that the when blocks below handle, or the pager asks
         * for pages that produce null.
         */
        private const val COUNT_PAGES = 2

    }

    override fun getFragmentsCount(): Int = COUNT_PAGES

    override fun createFragment(position: Int): Fragment? {
        return when (position) {
            // AccountsListFragment reads this value back under KEY_BUDGET_ID when it creates its
            // view model.
            PAGE_ACCOUNTS_LIST -> BundleBuilder
                .create()
                .put(AccountsListFragment.KEY_BUDGET_ID, budgetId)
                .setToFragment(AccountsListFragment::class.java)
            // The summary page is built with an empty argument bundle, so it gets no budget
            // filter.
            PAGE_ACCOUNTS_SUMMARY -> BundleBuilder
                .create()
                .setToFragment(AccountsSummaryFragment::class.java)
            else -> null
        }
    }

    override fun getFragmentName(context: Context, position: Int): String {
        return when (position) {
            PAGE_ACCOUNTS_LIST -> context.getString(R.string.Fragment_AccountList_Tab)
            PAGE_ACCOUNTS_SUMMARY -> context.getString(R.string.Fragment_AccountSummary_Tab)
            else -> ""
        }
    }

    override fun getFragmentIcon(context: Context, position: Int): Drawable? {
        return when (position) {
            PAGE_ACCOUNTS_LIST -> ContextUtils.getDrawable(context, R.drawable.ic_sort_white_18dp)
            PAGE_ACCOUNTS_SUMMARY -> ContextUtils.getDrawable(
                context,
                R.drawable.ic_equalizer_white_18dp
            )
            else -> null
        }
    }

    /**
     * Fixed English labels, unlike getFragmentName, which loads its text from resources.
     */
    override fun getAnalyticTabName(position: Int): String? {
        return when (position) {
            PAGE_ACCOUNTS_LIST -> "Accounts list"
            PAGE_ACCOUNTS_SUMMARY -> "Accounts summary"
            else -> null
        }
    }

}
