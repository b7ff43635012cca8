/*
 * Adds a vertical RecyclerView divider drawn with the given drawable resource; the !! throws if
 * the resource gives no drawable.
 */
package com.pellalix.budget.app.ui.mvvm.ui

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.setListDividerItemDecoration(@DrawableRes dividerResId: Int) {
    val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    decoration.setDrawable(ResourcesCompat.getDrawable(resources, dividerResId, null)!!)
    addItemDecoration(decoration)
}
