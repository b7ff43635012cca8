/*
 * Item decoration that pads items on both sides, puts edge spacing above the first item and bottom
 * spacing below the last. Other items get divider spacing on top when the DividerSelector allows
 * it for the previous and current item. Offsets are computed per item from its adapter position
 * and the state's item count.
 */
package com.pellalix.budget.app.ui.mvvm.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.dalronix.core.android.viewmodel.listadapters.RecyclerViewAdapter

internal class EdgeDecorator(
    private val edgeSpacing: Int,
    private val bottomSpacing: Int,
    private val dividerSpacing: Int,
    private val dividerSelector: DividerSelector
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemCount = state.itemCount
        val pos: Int = parent.getChildAdapterPosition(view)
        // Views without an adapter position keep the zeroed offsets set by super.
        if (pos == RecyclerView.NO_POSITION) {
            return
        }
        // Only a RecyclerViewAdapter lets the selector decide, since it exposes items as view
        // models; any other adapter, or none, always gets divider spacing. Position 0 gives false
        // because it has no previous item.
        val shouldHaveDivider: Boolean = parent.adapter?.let { adapter ->
            if (adapter is RecyclerViewAdapter) {
                val position = pos
                if (position > 0 && position < adapter.itemCount) {
                    val previousElement = adapter.getItemAt(position - 1)
                    val currentElement = adapter.getItemAt(position)
                    dividerSelector.shouldHaveDivider(previousElement, currentElement)
                } else {
                    false
                }
            } else true
        } ?: true
        // Example: with itemCount 1 only the pos == 0 branch runs, so a single item gets top
        // spacing and bottomSpacing.
        if (itemCount > 0) {
            if (pos == 0) {
                outRect.set(
                    edgeSpacing,
                    edgeSpacing,
                    edgeSpacing,
                    if (itemCount == 1) bottomSpacing else 0
                )
            } else if (pos == itemCount - 1) {
                // Example: with 5 items, position 4 gets divider spacing or 0 on top plus
                // bottomSpacing below, while positions 1 to 3 fall to the last branch with no
                // bottom offset.
                outRect.set(
                    edgeSpacing,
                    if (shouldHaveDivider) dividerSpacing else 0,
                    edgeSpacing,
                    bottomSpacing
                )
            } else {
                outRect.set(
                    edgeSpacing,
                    if (shouldHaveDivider) dividerSpacing else 0,
                    edgeSpacing,
                    0
                )
            }
        }
    }
}
