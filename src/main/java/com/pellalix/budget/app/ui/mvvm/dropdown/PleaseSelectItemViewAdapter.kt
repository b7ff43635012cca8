/*
 * Supplies the views for a fixed placeholder entry in a spinner. The closed spinner and the open
 * list each inflate their own simple layout, and fillView always shows the same prompt text
 * whatever the item holds.
 */
package com.pellalix.budget.app.ui.mvvm.dropdown

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pellalix.budget.R

class PleaseSelectItemViewAdapter : ItemViewAdapter<PleaseSelect> {

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.spinner_item_simple, parent, false)
    }

    override fun createDropdownView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.spinner_item_simple_dropdown, parent, false)
    }

    /**
     * Casts to TextView, so the root of both inflated layouts must be a TextView.
     */
    override fun fillView(view: View, item: PleaseSelect, isDropdown: Boolean) {
        (view as TextView).setText(R.string.Dropdown_PleaseSelect)
    }

}
