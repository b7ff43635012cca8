/*
 * Custom view that draws a horizontal plan bar. setData stores the info and asks for a redraw.
 * onDraw maps each fraction from 0 to 1 onto the content area inside the padding, paints the
 * ranges in list order and then paints the pointer mark over them.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.pellalix.budget.app.ui.fragments.overview.data.ProgressGraphInfo

/**
 * Draws the ranges of a ProgressGraphInfo side by side across the width (0 is the left edge, 1
 * the right), each in its colour, and a thin mark at the time pointer.
 */
class PlanHorizontalProgressBarView : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Stays null until setData is called, so nothing is drawn before then.
     */
    private var data: ProgressGraphInfo? = null

    fun setData(info: ProgressGraphInfo) {
        data = info
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val info = data ?: return
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        // Fractions scale by the width inside the padding. For example, a width of 300 with 10
        // padding on each side gives 280, so a start of 0.25 lands at 10 + 70 = 80.
        val width = (this.width - paddingLeft - paddingRight).toFloat()
        info.ranges.forEach {
            paint.color = it.color.getColor(context)
            canvas.drawRect(left + it.start * width, top, left + it.end * width, bottom, paint)
        }
        // The one paint is shared, so its colour is set again before the mark is drawn.
        paint.color = PlanTotalProgressColor.Default.getColor(context)
        val pointer = left + info.timePointer * width
        // One dp in pixels, so the mark is 2dp wide and centred on the pointer.
        val halfMark = resources.displayMetrics.density
        canvas.drawRect(pointer - halfMark, top, pointer + halfMark, bottom, paint)
    }

}
