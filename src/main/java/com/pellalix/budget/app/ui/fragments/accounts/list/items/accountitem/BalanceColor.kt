/*
 * Maps each balance state to the color resource for the row's balance text.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list.items.accountitem

import com.pellalix.budget.R

enum class BalanceColor(val colorRes: Int) {
    Positive(R.color.Text_Primary),
    Negative(R.color.Base_RedDark),
    Disabled(R.color.Text_Disabled)
}
