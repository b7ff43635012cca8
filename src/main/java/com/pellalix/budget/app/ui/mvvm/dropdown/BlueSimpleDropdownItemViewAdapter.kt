/*
 * Shows SimpleDropdownItem values in a spinner as text, inflating separate blue layouts for the
 * closed spinner and for its open list.
 */
package com.pellalix.budget.app.ui.mvvm.dropdown

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.pellalix.budget.R

class BlueSimpleDropdownItemViewAdapter<T : SimpleDropdownItem> : ItemViewAdapter<T> {

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.spinner_item_simple_blue, parent, false)
    }

    override fun createDropdownView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.spinner_item_simple_blue_dropdown, parent, false)
    }

    override fun fillView(view: View, item: T, isDropdown: Boolean) {
        // Both layouts must have a TextView as their root or this cast throws; isDropdown is
        // ignored, so both views get the same name.
        val textView = view as TextView
        textView.text = item.getName(textView.context)
    }

}
