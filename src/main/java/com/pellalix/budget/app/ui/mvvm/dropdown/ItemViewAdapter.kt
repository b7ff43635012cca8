/*
 * Inflates and fills spinner views per item; the open-list view defaults to the closed-spinner
 * view.
 */
package com.pellalix.budget.app.ui.mvvm.dropdown

import android.view.View
import android.view.ViewGroup

interface ItemViewAdapter<T> {

    fun createView(parent: ViewGroup): View

    fun createDropdownView(parent: ViewGroup): View {
        return createView(parent)
    }

    fun fillView(view: View, item: T, isDropdown: Boolean)

}
