/*
 * Shows SimpleDropdownItem values in a spinner as text, like the plain blue adapter but inflating
 * the centered blue layouts for the closed spinner and for the open list.
 */
package com.pellalix.budget.app.ui.mvvm.dropdown

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.pellalix.budget.R

class CenteredBlueSimpleDropdownItemViewAdapter<T : SimpleDropdownItem> : ItemViewAdapter<T> {

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.spinner_item_simple_blue_centered, parent, false)
    }

    override fun createDropdownView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.spinner_item_simple_blue_dropdown_centered, parent, false)
    }

    override fun fillView(view: View, item: T, isDropdown: Boolean) {
        // Both centered layouts must have a TextView root for this cast; the closed and open views
        // get the same name text.
        val textView = view as TextView
        textView.text = item.getName(textView.context)
    }

}
