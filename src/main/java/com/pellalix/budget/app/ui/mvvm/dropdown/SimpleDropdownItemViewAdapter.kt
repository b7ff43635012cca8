/*
 * Shows any item that can name itself in a spinner. Both the closed and open views inflate a
 * simple layout, and fillView writes the item's name into it, looked up with the view's own
 * context.
 */
package com.pellalix.budget.app.ui.mvvm.dropdown

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pellalix.budget.R

class SimpleDropdownItemViewAdapter<T : SimpleDropdownItem> : ItemViewAdapter<T> {

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.spinner_item_simple, parent, false)
    }

    override fun createDropdownView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.spinner_item_simple_dropdown, parent, false)
    }

    /**
     * Both modes get the same text, so isDropdown is unused, and the inflated root must be a
     * TextView.
     */
    override fun fillView(view: View, item: T, isDropdown: Boolean) {
        (view as TextView).text = item.getName(view.context)
    }

}
