/*
 * Draws a filled rounded rectangle with an optional triangular arrow on one side, and an optional
 * outline. Each setter that changes the shape calls refresh(), which rebuilds one cached Path from
 * the current bounds, and onBoundsChange does the same when layout changes. draw() only paints
 * that cached path. refresh() also reports, through onPaddingAdjust, how far the balloon body sits
 * inside the drawable's bounds, so the host can keep its content clear of the arrow and the
 * stroke.
 */
package com.pellalix.budget.app.ui.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Speech balloon drawable with an optional arrow
 */
@Suppress("MemberVisibilityCanBePrivate")
class ArrowedBalloonLayoutDrawable : Drawable() {

    private val paint = Paint()
    private val strokePaint = Paint()

    private val path = Path()

    /**
     * Called on every refresh, before the path is rebuilt, with the inset of each balloon side
     * from the bounds. Each value is truncated to an int.
     */
    var onPaddingAdjust: ((Rect) -> Unit)? = null

    /**
     * Only the fill paint changes here, so the path is not rebuilt.
     */
    var color: Int = Color.GRAY
        set(value) {
            field = value
            paint.color = value
            invalidateSelf()
        }

    /**
     * Calls refresh because balloonBounds shrinks by half the stroke width when drawStroke is on.
     */
    var strokeWidth: Float = 1f
        set(value) {
            field = value
            strokePaint.strokeWidth = value
            refresh()
            invalidateSelf()
        }

    var strokeColor: Int = Color.BLUE
        set(value) {
            field = value
            strokePaint.color = value
            invalidateSelf()
        }

    /**
     * Property initializers do not run their setters, so the paints are set up here to match the
     * default property values.
     */
    init {
        paint.isAntiAlias = true
        paint.color = Color.GRAY
        paint.style = Paint.Style.FILL

        strokePaint.isAntiAlias = true
        strokePaint.color = Color.BLUE
        strokePaint.style = Paint.Style.STROKE
    }

    /** Corners radius */
    var corners = 0f
        set(value) {
            field = value
            refresh()
            invalidateSelf()
        }

    var drawStroke: Boolean = false
        set(value) {
            field = value
            refresh()
            invalidateSelf()
        }

    /** Arrow direction */
    var arrowDirection: Int = ARROW_NONE
        set(value) {
            field = value
            refresh()
            invalidateSelf()
        }

    /** Arrow location specification method */
    var arrowLocation: Int = CENTER
        set(value) {
            field = value
            refresh()
            invalidateSelf()
        }

    /** Arrow relative location along balloon width/height */
    var arrowRelativeLocation = 0.5f
        set(value) {
            field = value
            refresh()
            invalidateSelf()
        }

    /**
     * A pixel offset used by FROM_START and FROM_END. The same distance is applied on both axes.
     */
    var arrowLocationFromDistance = 0f
        set(value) {
            field = value
            refresh()
            invalidateSelf()
        }

    var arrowSize = 0f
        set(value) {
            field = value
            refresh()
            invalidateSelf()
        }

    /**
     * Scales the arrow's half-base. With arrowSize 10 and aspect 1.5, the base spans 30 px along
     * the side and the tip stands 10 px out.
     */
    var arrowAspect = 1.0f
        set(value) {
            field = value
            refresh()
            invalidateSelf()
        }

    private val arrowWidth: Float get() = arrowSize * arrowAspect


    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        refresh()
    }

    /** Utils */

    private fun arcRect(xCenter: Float, yCenter: Float): RectF =
        RectF(xCenter - corners, yCenter - corners,
            xCenter + corners, yCenter + corners)

    /**
     * Recomputed on each read. For example, with bounds 0..100, stroke 4 and drawStroke on, each
     * edge moves in by 2.5, giving 2.5..97.5. ARROW_TOP with arrowSize 10 then moves the top to
     * 12.5, so the arrow tip lands at 2.5, inside the stroke margin.
     */
    private val balloonBounds: RectF get() {
        val bounds = RectF(bounds)
        if (drawStroke) {
            bounds.left += 0.5f * strokePaint.strokeWidth + 0.5f
            bounds.top += 0.5f * strokePaint.strokeWidth + 0.5f
            bounds.right -= 0.5f * strokePaint.strokeWidth + 0.5f
            bounds.bottom -= 0.5f * strokePaint.strokeWidth + 0.5f
        }
        if (arrowDirection == ARROW_TOP) {
            bounds.top += arrowSize
        }
        if (arrowDirection == ARROW_RIGHT) {
            bounds.right -= arrowSize
        }
        if (arrowDirection == ARROW_BOTTOM) {
            bounds.bottom -= arrowSize
        }
        if (arrowDirection == ARROW_LEFT) {
            bounds.left += arrowSize
        }
        return bounds
    }

    /** Implementation */

    fun refresh() {
        val balloonBounds = balloonBounds

        // Insets as left, top, right, bottom. In the example above, the top inset of 12.5 is
        // reported as 12.
        onPaddingAdjust?.invoke(Rect(
            (balloonBounds.left - bounds.left).toInt(),
            (balloonBounds.top - bounds.top).toInt(),
            (bounds.right - balloonBounds.right).toInt(),
            (bounds.bottom - balloonBounds.bottom).toInt()
        ))

        path.reset()

        path.moveTo(balloonBounds.left + corners, balloonBounds.top)

        // The anchor for the arrow. Its x is used by top and bottom arrows, and its y by left and
        // right arrows. An unrecognized arrowLocation keeps the centre.
        var cloudArrowFrom = PointF(balloonBounds.centerX(), balloonBounds.centerY())

        when(arrowLocation) {
            CENTER -> {
                cloudArrowFrom = PointF(balloonBounds.centerX(), balloonBounds.centerY())
            }
            RELATIVE -> {
                // The same fraction applies to both axes, so 0.5 gives the same point as CENTER.
                cloudArrowFrom = PointF(
                    balloonBounds.left + balloonBounds.width() * arrowRelativeLocation,
                    balloonBounds.top + balloonBounds.height() * arrowRelativeLocation
                )
            }
            FROM_END -> {
                cloudArrowFrom = PointF(
                    balloonBounds.right - arrowLocationFromDistance,
                    balloonBounds.bottom - arrowLocationFromDistance
                )
            }
            FROM_START -> {
                cloudArrowFrom = PointF(
                    balloonBounds.left + arrowLocationFromDistance,
                    balloonBounds.top + arrowLocationFromDistance
                )
            }
        }

        // The outline runs clockwise from the end of the top-left corner. Each side inserts its
        // arrow before that side's corner arc. The arrow position is not clamped, so an anchor
        // near a corner can overlap the arc.
        if (arrowDirection == ARROW_TOP) {
            path.lineTo(cloudArrowFrom.x - arrowWidth, balloonBounds.top)
            path.lineTo(cloudArrowFrom.x, balloonBounds.top - arrowSize)
            path.lineTo(cloudArrowFrom.x + arrowWidth, balloonBounds.top)
        }
        path.lineTo(balloonBounds.right - corners, balloonBounds.top)
        // arcTo first draws a line from the current point to the arc start. The arc then sweeps 90
        // degrees from 270, which turns the top-right corner.
        path.arcTo(arcRect(balloonBounds.right - corners, balloonBounds.top + corners), 270f, 90f)

        if (arrowDirection == ARROW_RIGHT) {
            path.lineTo(balloonBounds.right, cloudArrowFrom.y - arrowWidth)
            path.lineTo(balloonBounds.right + arrowSize, cloudArrowFrom.y)
            path.lineTo(balloonBounds.right, cloudArrowFrom.y + arrowWidth)
        }
        path.lineTo(balloonBounds.right, balloonBounds.bottom - corners)
        path.arcTo(arcRect(balloonBounds.right - corners, balloonBounds.bottom - corners), 0f, 90f)

        if (arrowDirection == ARROW_BOTTOM) {
            path.lineTo(cloudArrowFrom.x + arrowWidth, balloonBounds.bottom)
            path.lineTo(cloudArrowFrom.x, balloonBounds.bottom + arrowSize)
            path.lineTo(cloudArrowFrom.x - arrowWidth, balloonBounds.bottom)
        }

        path.lineTo(balloonBounds.left + corners, balloonBounds.bottom)
        path.arcTo(arcRect(balloonBounds.left + corners, balloonBounds.bottom - corners), 90f, 90f)

        if (arrowDirection == ARROW_LEFT) {
            path.lineTo(balloonBounds.left, cloudArrowFrom.y + arrowWidth)
            path.lineTo(balloonBounds.left - arrowSize, cloudArrowFrom.y)
            path.lineTo(balloonBounds.left, cloudArrowFrom.y - arrowWidth)
        }

        path.lineTo(balloonBounds.left, balloonBounds.top + corners)
        path.arcTo(arcRect(balloonBounds.left + corners, balloonBounds.top + corners), 180f, 90f)

        path.close()

    }

    /**
     * The fill is drawn first so the outline sits on top of it.
     */
    override fun draw(canvas: Canvas) {
        if (drawStroke) {
            canvas.drawPath(path, paint)
            canvas.drawPath(path, strokePaint)
        } else {
            canvas.drawPath(path, paint)
        }
    }

    /**
     * Alpha and the colour filter are applied only to the fill paint.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Direction values and location modes are separate sets that share numbers; for example,
     * CENTER and ARROW_TOP are both 1. They are not interchangeable.
     */
    companion object {
        const val ARROW_NONE = 0
        const val ARROW_TOP = 1
        const val ARROW_LEFT = 2
        const val ARROW_BOTTOM = 3
        const val ARROW_RIGHT = 4

        const val CENTER = 1
        const val RELATIVE = 2
        const val FROM_START = 3
        const val FROM_END = 4
    }

}
