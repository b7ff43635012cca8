/*
 * Shows a row of star images inflated from a layout and keeps one integer rating that decides how
 * many stars are drawn filled. A tap on a star, or a call to setRating, updates ratingValue and
 * then calls fillRatings, which repaints every star and reports the change to the registered
 * RatingListener. getRating returns the value only when it lies in 1..5. The view opts out of
 * instance-state saving, so its owner has to set the rating again after the view is recreated.
 */
package com.pellalix.budget.app.ui.widget

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.pellalix.budget.R

class AppRatingView : LinearLayout {

    /**
     * One ImageView per child of the inflated layout, in child order; index i stands for rating i
     * + 1.
     */
    private val ratingViews: List<ImageView>

    private var ratingListener: RatingListener? = null

    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.widget_app_rating_view, this, true)
        // Every child is cast to ImageView, so the layout may hold nothing but ImageViews.
        ratingViews = (0..childCount - 1).map { idx -> getChildAt(idx) as ImageView }
        ratingViews.forEachIndexed { idx, imageView ->
            imageView.setOnClickListener {
                // Tapping the third star (idx 2) sets the rating to 3, and tapping it again keeps
                // 3 rather than clearing it.
                ratingValue = idx + 1
                fillRatings()
            }
        }
        isSaveEnabled = false
        // Draws the initial state; no listener can be attached yet, so nobody is notified here.
        fillRatings()
    }

    /**
     * Same setup as the one-argument constructor; the attributes only reach LinearLayout.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.widget_app_rating_view, this, true)
        ratingViews = (0..childCount - 1).map { idx -> getChildAt(idx) as ImageView }
        ratingViews.forEachIndexed { idx, imageView ->
            imageView.setOnClickListener {
                ratingValue = idx + 1
                fillRatings()
            }
        }
        isSaveEnabled = false
        fillRatings()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.widget_app_rating_view, this, true)
        ratingViews = (0..childCount - 1).map { idx -> getChildAt(idx) as ImageView }
        ratingViews.forEachIndexed { idx, imageView ->
            imageView.setOnClickListener {
                ratingValue = idx + 1
                fillRatings()
            }
        }
        isSaveEnabled = false
        fillRatings()
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.widget_app_rating_view, this, true)
        ratingViews = (0..childCount - 1).map { idx -> getChildAt(idx) as ImageView }
        ratingViews.forEachIndexed { idx, imageView ->
            imageView.setOnClickListener {
                ratingValue = idx + 1
                fillRatings()
            }
        }
        isSaveEnabled = false
        fillRatings()
    }

    /**
     * Zero means no rating and is what setRating(null) stores; it is initialised before any
     * constructor body runs, even though it is declared after them.
     */
    internal var ratingValue: Int = 0

    fun setRatingListener(ratingListener: RatingListener?) {
        this.ratingListener = ratingListener
    }

    /**
     * Changes made in code notify the listener just as taps do.
     */
    fun setRating(ratingValue: Int?) {
        this.ratingValue = ratingValue ?: 0
        fillRatings()
    }

    /**
     * Values outside 1..5, such as 0, negative numbers or anything above 5, make getRating return
     * null.
     */
    private fun isRatingSet() = ratingValue >= 1 && ratingValue <= 5

    fun getRating(): Int? {
        return if (isRatingSet()) ratingValue else null
    }

    internal fun fillRatings() {
        // With ratingValue 3, indices 0 to 2 get the filled star and the rest the empty one; 0 or
        // below leaves every star empty.
        ratingViews.forEachIndexed { idx, imageView -> imageView.setImageResource(if (idx + 1 <= ratingValue) R.drawable.ic_rating_star_filled else R.drawable.ic_rating_star_empty) }
        ratingListener?.onRatingChanged(this)
    }

    interface RatingListener {
        fun onRatingChanged(ratingBar: AppRatingView)
    }

}
