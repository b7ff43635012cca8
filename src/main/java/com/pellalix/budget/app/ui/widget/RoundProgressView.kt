/*
 * Draws a round gauge: a 270 degree arc split into a progress part and a background remainder,
 * plus an optional filled arrow that marks a time value on the same scale. Colors and stroke width
 * come from XML attributes or setters. Progress and time go through AnimatedViewProperty objects,
 * and onDraw reads their drawing values. setData sets all of these at once. onLayout must run
 * before drawing, since it sizes the circle, lets its bottom reach past the content area, and
 * builds the arrow path that onDraw only rotates.
 */
package com.pellalix.budget.app.ui.widget

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.widget.animation.AnimatedViewProperty

class RoundProgressView : View {
    /**
     * A null time means no arrow is shown, as setData handles it.
     */
    class Data(val progress: Float, val time: Float?, val progressColor: Int)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttrs(attrs, defStyleAttr)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        readAttrs(attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Runs from the constructor bodies, after every property initializer, including the paints, so
     * the setters can update them. Each value falls back to its current default when the attribute
     * is absent, and finally recycles the array even if a read throws.
     */
    private fun readAttrs(attrs: AttributeSet, defStyleAttr: Int = 0, defStyleRes: Int = 0) {
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.RoundProgressView, defStyleAttr, defStyleRes)
        try {
            progressColor =
                ta.getColor(2, progressColor)
            progressBackgroundColor = ta.getColor(
                1,
                progressBackgroundColor
            )
            progressWidth = ta.getDimensionPixelSize(
                3,
                progressWidth.toInt()
            ).toFloat()
            timeArrowColor =
                ta.getColor(0, timeArrowColor)
        } finally {
            ta.recycle()
        }
    }

    /**
     * Hands the new target to progressAnimated. onDraw draws the animated value, where 0 is empty
     * and 1 fills the whole 270 degree arc.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            progressAnimated.set(value)
            invalidate()
        }

    /**
     * Like progress, this is a position on the same scale, here the one the arrow points to,
     * animated through timeAnimated.
     */
    var time: Float = 0f
        set(value) {
            field = value
            timeAnimated.set(value)
            invalidate()
        }

    var drawTime: Boolean = true
        set(value) {
            field = value

            invalidate()
        }

    var progressColor: Int = Color.BLUE
        set(value) {
            field = value
            progressPaint.color = value
            invalidate()
        }

    var progressBackgroundColor: Int = 0xFFEAEAEA.toInt()
        set(value) {
            field = value
            progressBackgroundPaint.color = value
            invalidate()
        }

    var timeArrowColor: Int = Color.BLACK
        set(value) {
            field = value
            timeArrowPaint.color = value
            invalidate()
        }

    /**
     * Defaults to 1 dp in pixels. The setter updates both arc paints, but circleRect, which is
     * inset by half this width, is recomputed only in onLayout.
     */
    var progressWidth: Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1F,
            resources.displayMetrics
        )
        set(value) {
            field = value
            progressPaint.strokeWidth = value
            progressBackgroundPaint.strokeWidth = progressWidth
            invalidate()
        }

    /**
     * Pushed to both animated properties; at construction they receive the default 1000.
     */
    var animationTime = 1000f
        set(value) {
            field = value
            progressAnimated.animationTime = value
            timeAnimated.animationTime = value
        }

    private val progressPaint = Paint().apply {
        this.color = progressColor
        this.strokeWidth = progressWidth
        this.style = Paint.Style.STROKE
        this.isAntiAlias = true
    }
    private val progressBackgroundPaint = Paint().apply {
        this.color = progressBackgroundColor
        this.strokeWidth = progressWidth
        this.style = Paint.Style.STROKE
        this.isAntiAlias = true
    }
    private val timeArrowPaint = Paint().apply {
        this.color = timeArrowColor
        this.isAntiAlias = true
        this.style = Paint.Style.FILL
    }

    /**
     * Fraction of the circle size allowed below the content area, so drawingRectFactor lets the
     * circle be up to 1.1 times the content height.
     */
    private val cropOffset = 0.1f
    private val drawingRectFactor = 1 + cropOffset

    private var size: Int = 0
    private var bottomCrop: Int = 0

    private val paddingRect = Rect()
    private val center = Point()
    private val drawingRect = Rect()
    private val circleRect = RectF()

    private val arrowBuilder = ArrowBuilder()
    private val arrowPath = Path()
    private val drawingArrowPath = Path()
    private val arrowMatrix = Matrix()

    /**
     * Registers the single outline point of the arrow, 10 across and 27 back, which ArrowBuilder
     * divides by 100.
     */
    init {
        arrowBuilder.move(10, 27)
    }

    /**
     * A null time both resets time to 0 and hides the arrow.
     */
    fun setData(data: Data) {
        progress = data.progress
        time = data.time ?: 0f
        drawTime = data.time != null
        progressColor = data.progressColor
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)


        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom

        // The bottom of the circle is cropped, so the circle may be taller than the content
        this.size = Math.min(contentWidth, (contentHeight * drawingRectFactor).toInt())
        // Example: a 200 by 100 content area with no padding gives size min(200, 110) = 110 and
        // bottomCrop 11. The rect the circle is centered in is then 111 tall, so the circle runs
        // about 10 pixels below the content.
        this.bottomCrop = (size * cropOffset).toInt()

        paddingRect.left = paddingLeft
        paddingRect.top = paddingTop
        paddingRect.right = paddingLeft + contentWidth
        paddingRect.bottom = paddingTop + contentHeight + bottomCrop

        center.x = paddingRect.centerX()
        center.y = paddingRect.centerY()

        // Centers a size by size square in paddingRect: horizontally within the content,
        // vertically within the extended rect.
        Gravity.apply(Gravity.CENTER, size, size, paddingRect, drawingRect)

        // Inset by half the stroke width so the stroked arc stays inside drawingRect.
        circleRect.left = drawingRect.left.toFloat() + progressWidth / 2
        circleRect.top = drawingRect.top.toFloat() + progressWidth / 2
        circleRect.right = drawingRect.right.toFloat() - progressWidth / 2
        circleRect.bottom = drawingRect.bottom.toFloat() - progressWidth / 2

        // The arrow depends on circleRect and size, so it is rebuilt on every layout.
        arrowBuilder.build()
    }

    /**
     * Declared after the property setters that write to it and before the init block that sets
     * preview values, so its position relative to them matters. onDraw reads the animated values
     * from here, not the plain progress and time fields.
     */
    private val progressAnimated =
        AnimatedViewProperty(this, 0f, animationTime)
    private val timeAnimated = AnimatedViewProperty(this, 0f, animationTime)

    init {
        if (isInEditMode) {
            progress = 0.33f
            time = 0.25f
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The scale is a 270 degree arc starting at 135 degrees and ending at 405 degrees
        val progress = progressAnimated.getDrawing()
        val progressAngleStart = 135f
        // Android measures angles clockwise from the positive x axis, so 135 is lower left and 405
        // (45) is lower right, which leaves the gap at the bottom. Example: progress 0.33 gives an
        // end of 224.1, an 89.1 degree filled sweep and a 180.9 degree remainder.
        val progressAngleEnd = progress * 270f + progressAngleStart
        val progressAngle = progressAngleEnd - progressAngleStart
        val restProgressAngle = 405f - progressAngleEnd

        // Near-zero sweeps are skipped. A progress above 1 makes the remainder negative, so that
        // arc is not drawn.
        if (progressAngle > 0.01f) {
            canvas.drawArc(
                circleRect,
                progressAngleStart,
                progressAngle,
                false,
                progressPaint
            )
        }
        if (restProgressAngle > 0.01f) {
            canvas.drawArc(
                circleRect,
                progressAngleEnd,
                restProgressAngle,
                false,
                progressBackgroundPaint
            )
        }

        if (drawTime) {
            arrowMatrix.reset()
            // The built arrow points at 0 degrees, so rotating it by 135 plus timeAngle aims it
            // along the scale. For example, time 0.25 gives 67.5 + 135 = 202.5 degrees.
            val timeAngle = 270f * timeAnimated.getDrawing()


            arrowMatrix.postRotate(
                progressAngleStart + timeAngle,
                circleRect.centerX(),
                circleRect.centerY()
            )
            // Transforms into a separate path so arrowPath keeps its unrotated shape for the next
            // frame.
            arrowPath.transform(arrowMatrix, drawingArrowPath)
            canvas.drawPath(drawingArrowPath, timeArrowPaint)
        }
    }

    /**
     * Holds the arrow outline points as fractions and turns them into arrowPath using the outer
     * view's circleRect and size.
     */
    private inner class ArrowBuilder {
        val list = mutableListOf<PointF>()

        // Points are given in percent of the circle radius
        fun move(x: Int, y: Int) {
            // x is the distance across the arrow's axis and y the distance back from the tip.
            list.add(PointF(x.toFloat() / 100, y.toFloat() / 100))
        }

        // Builds a symmetric arrow pointing to the right edge of the circle
        fun build() {
            arrowPath.reset()

            // The tip sits at the right edge of circleRect, on its horizontal center line.
            arrowPath.moveTo(circleRect.right, circleRect.centerY())
            // With size 110, the point (0.10, 0.27) lands 14.85 pixels left of the tip and 5.5
            // pixels below the center line. Its mirror lands 5.5 pixels above, which gives a
            // triangle.
            list.forEach { point ->
                arrowPath.lineTo(
                    circleRect.right - point.y * size * 0.500f,
                    circleRect.centerY() + point.x * size * 0.500f
                )
            }
            // Reversing the list traces the mirrored side from the far point back toward the tip,
            // so the outline does not cross itself, and close returns to the tip.
            list.reverse()
            list.forEach { point ->
                arrowPath.lineTo(
                    circleRect.right - point.y * size * 0.500f,
                    circleRect.centerY() - point.x * size * 0.500f
                )
            }
            arrowPath.close()
        }
    }
}
