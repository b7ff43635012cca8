/*
 * A dropdown entry that pairs a Selection value with a fixed display name. getName ignores the
 * Android context and returns that name unchanged.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items

import android.content.Context

import com.pellalix.budget.app.ui.mvvm.dropdown.SimpleDropdownItem

class TransactionTypeSelection(
    val selection: Selection,
    private val name: String
) : SimpleDropdownItem {

    override fun getName(context: Context): String {
        return name
    }

}
