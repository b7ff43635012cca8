/*
 * Puts a view that is already a GridLayout child into the cell given by its child index, row by
 * row, with equal column weight and spacing only between cells.
 */
package com.pellalix.budget.app.ui.utils

import android.view.View
import androidx.gridlayout.widget.GridLayout

fun View.setupAsGridItem(spacing: Int = 0) {
    val grid = parent as GridLayout
    val index = grid.indexOfChild(this)
    // With 3 columns, index 4 gives row 1 and column 1.
    val row = index / grid.columnCount
    val column = index % grid.columnCount
    val params = this.layoutParams as? GridLayout.LayoutParams ?: GridLayout.LayoutParams(layoutParams).also {
        layoutParams = it
    }
    params.rowSpec = GridLayout.spec(row)
    params.columnSpec = GridLayout.spec(column, 1f)
    params.topMargin = if (row == 0) 0 else spacing
    params.marginStart = if (column == 0) 0 else spacing
}
