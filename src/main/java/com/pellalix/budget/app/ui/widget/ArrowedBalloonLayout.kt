/*
 * A FrameLayout whose background is an ArrowedBalloonLayoutDrawable and whose content padding
 * grows to clear the drawable's arrow and, optionally, its rounded corners. Padding that callers
 * request is only recorded in leftPadding through bottomPadding. When the drawable invokes its
 * onPaddingAdjust callback, the recorded padding, the rect it passes and cornersPadding are summed
 * and applied through the superclass setPadding. Each constructor installs the background and the
 * callback before the first refresh, and the constructors that take attributes then copy the alb_
 * styleable values into the drawable.
 */
package com.pellalix.budget.app.ui.widget

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.pellalix.budget.R

class ArrowedBalloonLayout : FrameLayout {

    /**
     * Created before any constructor body runs, so the constructors and setupView can configure
     * it; the layout sets it as its own background.
     */
    private val arrowedBackground = ArrowedBalloonLayoutDrawable()

    /**
     * Set only from the alb_padding_with_corners attribute; when true, the corner radius is added
     * on all four sides.
     */
    private var paddingWithCorners = false

    constructor(context: Context) : super(context) {
        background = arrowedBackground
        // Calls super.setPadding to bypass the override below, which would only record the values
        // and refresh again. For example, a recorded left of 8, rect.left of 12 and corners of 6
        // with paddingWithCorners true give an actual left padding of 26.
        arrowedBackground.onPaddingAdjust = { rect->
            super.setPadding(
                    leftPadding + rect.left + cornersPadding,
                    topPadding + rect.top + cornersPadding,
                    rightPadding + rect.right + cornersPadding,
                    bottomPadding + rect.bottom + cornersPadding
            )
        }
        arrowedBackground.refresh()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        background = arrowedBackground
        arrowedBackground.onPaddingAdjust = { rect->
            super.setPadding(
                    leftPadding + rect.left + cornersPadding,
                    topPadding + rect.top + cornersPadding,
                    rightPadding + rect.right + cornersPadding,
                    bottomPadding + rect.bottom + cornersPadding
            )
        }
        arrowedBackground.refresh()
        // Only constructors that receive attributes read the alb_ styleables; the one-argument
        // constructor keeps the drawable's own defaults.
        setupView(attrs =  attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        background = arrowedBackground
        arrowedBackground.onPaddingAdjust = { rect->
            super.setPadding(
                    leftPadding + rect.left + cornersPadding,
                    topPadding + rect.top + cornersPadding,
                    rightPadding + rect.right + cornersPadding,
                    bottomPadding + rect.bottom + cornersPadding
            )
        }
        arrowedBackground.refresh()
        setupView(attrs =  attrs, defStyleAttr = defStyleAttr)
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        background = arrowedBackground
        arrowedBackground.onPaddingAdjust = { rect->
            super.setPadding(
                    leftPadding + rect.left + cornersPadding,
                    topPadding + rect.top + cornersPadding,
                    rightPadding + rect.right + cornersPadding,
                    bottomPadding + rect.bottom + cornersPadding
            )
        }
        arrowedBackground.refresh()
        setupView(attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Holds the padding callers ask for, starting from the padding the view has once the
     * FrameLayout constructor returns, so padding from XML becomes the base that the arrow and
     * corner insets add to.
     */
    internal var leftPadding = paddingLeft
    internal var topPadding = paddingTop
    internal var rightPadding = paddingRight
    internal var bottomPadding = paddingBottom

    /**
     * Changes only the recorded values; the visible padding changes when the drawable calls back
     * through onPaddingAdjust.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        leftPadding = left
        topPadding = top
        rightPadding = right
        bottomPadding = bottom
        // may still be null while the super constructor runs
        arrowedBackground?.refresh()
    }

    /**
     * Truncates the float radius, so corners of 6.7 px add 6 px per side; the value is 0 when
     * paddingWithCorners is false.
     */
    val cornersPadding: Int
        get() = if (paddingWithCorners) arrowedBackground.corners.toInt() else 0

    private fun setupView(attrs: AttributeSet?, defStyleAttr: Int = 0, defStyleRes: Int = 0) {
        if (attrs != null) {
            // The default style attribute and resource supply values that the XML leaves out.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArrowedBalloonLayout, defStyleAttr, defStyleRes)
            try {
                // Each property is assigned only when its attribute is present, so missing
                // attributes leave the drawable's current value untouched.
                if (typedArray.hasValue(R.styleable.ArrowedBalloonLayout_alb_color)) {
                    arrowedBackground.color = typedArray.getColor(R.styleable.ArrowedBalloonLayout_alb_color, 0)
                }
                if (typedArray.hasValue(R.styleable.ArrowedBalloonLayout_alb_corners)) {
                    // Dimensions are read as whole pixels and then widened to Float for the
                    // drawable.
                    arrowedBackground.corners = typedArray.getDimensionPixelSize(R.styleable.ArrowedBalloonLayout_alb_corners, 0).toFloat()
                }
                if (typedArray.hasValue(R.styleable.ArrowedBalloonLayout_alb_padding_with_corners)) {
                    paddingWithCorners = typedArray.getBoolean(R.styleable.ArrowedBalloonLayout_alb_padding_with_corners, false)
                }
                if (typedArray.hasValue(R.styleable.ArrowedBalloonLayout_alb_stroke_color)) {
                    arrowedBackground.strokeColor = typedArray.getColor(R.styleable.ArrowedBalloonLayout_alb_stroke_color, 0)
                }
                if (typedArray.hasValue(R.styleable.ArrowedBalloonLayout_alb_draw_stroke)) {
                    arrowedBackground.drawStroke = typedArray.getBoolean(R.styleable.ArrowedBalloonLayout_alb_draw_stroke, false)
                }
                if (typedArray.hasValue(R.styleable.ArrowedBalloonLayout_alb_stroke_width)) {
                    arrowedBackground.strokeWidth = typedArray.getDimensionPixelSize(R.styleable.ArrowedBalloonLayout_alb_stroke_width, 0).toFloat()
                }
                if (typedArray.hasValue(R.styleable.ArrowedBalloonLayout_alb_arrow_size)) {
                    arrowedBackground.arrowSize = typedArray.getDimensionPixelSize(R.styleable.ArrowedBalloonLayout_alb_arrow_size, 0).toFloat()
                }
                if (typedArray.hasValue(R.styleable.ArrowedBalloonLayout_alb_arrow_aspect)) {
                    arrowedBackground.arrowAspect = typedArray.getFloat(R.styleable.ArrowedBalloonLayout_alb_arrow_aspect, 0f)
                }
                if (typedArray.hasValue(R.styleable.ArrowedBalloonLayout_alb_arrow_direction)) {
                    arrowedBackground.arrowDirection = typedArray.getInt(R.styleable.ArrowedBalloonLayout_alb_arrow_direction, 0)
                }
                if (typedArray.hasValue(R.styleable.ArrowedBalloonLayout_alb_arrow_location)) {
                    var arrowLocation = typedArray.getInt(R.styleable.ArrowedBalloonLayout_alb_arrow_location, 0)
                    // Under RTL the location codes 3 and 4 are exchanged for each other, and every
                    // other code passes through unchanged.
                    if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        if (arrowLocation == 3) {
                            arrowLocation = 4
                        } else if (arrowLocation == 4) {
                            arrowLocation = 3
                        }
                    }
                    arrowedBackground.arrowLocation = arrowLocation
                }
                if (typedArray.hasValue(R.styleable.ArrowedBalloonLayout_alb_arrow_relative_location)) {
                    val arrowRelativeLocation = typedArray.getFloat(R.styleable.ArrowedBalloonLayout_alb_arrow_relative_location, 0.5f)
                    // The relative position is mirrored for RTL, so 0.2 becomes 0.8 and 0.5 maps
                    // to itself.
                    arrowedBackground.arrowRelativeLocation = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 1.0f - arrowRelativeLocation else arrowRelativeLocation
                }
                if (typedArray.hasValue(R.styleable.ArrowedBalloonLayout_alb_arrow_location_from_distance)) {
                    arrowedBackground.arrowLocationFromDistance = typedArray.getDimensionPixelSize(R.styleable.ArrowedBalloonLayout_alb_arrow_location_from_distance, 0).toFloat()
                }
            } finally {
                // Runs even when a read throws, so the TypedArray is always recycled.
                typedArray.recycle()
            }
        }
    }

}
