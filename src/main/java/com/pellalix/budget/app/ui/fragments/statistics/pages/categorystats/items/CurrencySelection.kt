/*
 * Dropdown entry pairing a currency ID with a display name; getName ignores the Context and
 * returns the stored name.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items

import android.content.Context

import com.pellalix.budget.app.ui.mvvm.dropdown.SimpleDropdownItem

class CurrencySelection(val id: Int, private val name: String) : SimpleDropdownItem {

    override fun getName(context: Context): String {
        return name
    }

}
