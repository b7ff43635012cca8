/*
 * Lays out children in a row-major grid and gives every child the same width. The column count
 * comes from the available width, a minimum item width and a fixed spacing. onMeasure recomputes
 * the columns, the item width and each child's GridLayout params before the base measure runs. It
 * can also keep only a set number of rows visible, hiding later children as GONE, and it reports
 * through isTrimmingPossible whether the children exceed that limit.
 */
package com.pellalix.budget.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.gridlayout.widget.GridLayout

import com.pellalix.budget.R

import kotlin.math.max

import net.dalronix.core.base.observable.Observable
import net.dalronix.core.base.observable.distinctUntilChanged
import net.dalronix.core.base.observable.subject.BehaviorSubject

class AdvancedGridLayout : GridLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(attrs, defStyle)
    }

    private fun readAttributes(attrs: AttributeSet, defStyle: Int = 0) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdvancedGridLayout, defStyle, 0)
        try {
            // A missing attribute yields 0, which turns off automatic column counting in
            // onMeasure.
            minItemWidth = typedArray.getDimensionPixelSize(R.styleable.AdvancedGridLayout_minItemWidth, 0)
            itemSpacing = typedArray.getDimensionPixelSize(R.styleable.AdvancedGridLayout_itemSpacing, 0)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Stays WRAP_CONTENT, a negative value, when built without attributes, so columnCount is then
     * left unchanged by onMeasure.
     */
    private var minItemWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    private var itemSpacing: Int = 0

    private var realItemWidth = 0

    private val isTrimmingAllowed = BehaviorSubject<Boolean>().also {
        it.update(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        if (minItemWidth > 0) {
            // each column takes at least minItemWidth plus one spacing, except the last one
            columnCount = max(1, (width - paddingLeft - paddingRight + itemSpacing) / (minItemWidth + itemSpacing))
        }
        // E.g. width 1000, no padding, minItemWidth 300, spacing 20: columns = (1000+20)/320 = 3
        // and item width = (1000-40)/3 = 320, since spacing counts only between columns.
        realItemWidth = (width - paddingLeft - paddingRight - itemSpacing * (columnCount - 1)) / columnCount
        recalculateLayout()
        refreshTrim()
        // Runs last so the base GridLayout measures with the column count and params set above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        // A new child that falls beyond the trimmed rows is hidden at once.
        refreshTrim()
    }

    private var trimRows: Int = 0

    private var isTrimming: Boolean = false

    fun setTrimRows(rows: Int) {
        this.trimRows = rows
        refreshTrim()
    }

    fun setTrimEnabled(enabled: Boolean) {
        this.isTrimming = enabled
        refreshTrim()
    }

    private fun refreshTrim() {
        val itemsLimit = columnCount * trimRows
        // Reports overflow whether or not trimming is enabled: with 3 columns and 2 trim rows the
        // limit is 6, so a seventh child makes this true.
        isTrimmingAllowed.update(trimRows > 0 && childCount > itemsLimit)
        if (isTrimming && trimRows > 0) {
            for (i in 0 until childCount) {
                setChildVisible(i, i < itemsLimit)
            }
        } else {
            for (i in 0 until childCount) {
                setChildVisible(i, true)
            }
        }
    }

    private fun setChildVisible(position: Int, isVisible: Boolean) {
        val child = getChildAt(position)
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        if (child.visibility != visibility) {
            child.visibility = visibility
        }
    }

    private fun recalculateLayout() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val row = i / columnCount
            val column = i % columnCount
            val rawLayoutParams = child.layoutParams as? GridLayout.LayoutParams
                ?: GridLayout.LayoutParams(child.layoutParams).also { child.layoutParams = it }
            rawLayoutParams.width = realItemWidth
            rawLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            rawLayoutParams.rowSpec = spec(row)
            rawLayoutParams.columnSpec = spec(column)
            // Spacing goes only between cells, so the first row and column get no top or left
            // margin, matching the width formula in onMeasure.
            rawLayoutParams.topMargin = if (row == 0) 0 else itemSpacing
            rawLayoutParams.leftMargin = if (column == 0) 0 else itemSpacing
        }
    }

    fun isTrimmingPossible(): Observable<Boolean> {
        // Observers are notified only when the allowed state changes, not on every measure pass.
        return isTrimmingAllowed.distinctUntilChanged()
    }

}
