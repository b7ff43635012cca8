/*
 * Supplies the currency spinner's views: one layout for the closed spinner and another for its
 * open dropdown rows, both filled with the item's full name.
 */
package com.pellalix.budget.app.ui.activities.onboarding.setup.currency

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.dropdown.ItemViewAdapter
import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem

class CurrencyAdapter : ItemViewAdapter<CurrencyItem> {

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.onboarding_choose_currency_item, parent, false)
    }

    override fun createDropdownView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.onboarding_choose_currency_item_dropdown, parent, false)
    }

    /**
     * The whole view is cast to TextView, so both item layouts need a TextView as their root;
     * isDropdown is unused because both cases show the same text.
     */
    override fun fillView(view: View, item: CurrencyItem, isDropdown: Boolean) {
        (view as TextView).text = item.fullName
    }

}
