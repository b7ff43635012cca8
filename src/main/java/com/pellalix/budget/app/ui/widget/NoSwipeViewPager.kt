/*
 * A ViewPager whose two touch handlers both return false, so swipes never move its pages and the
 * touch events are left to other views.
 */
package com.pellalix.budget.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoSwipeViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // Touch input is ignored so pages can only be changed programmatically.
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Returning false here also declines the gesture, so it goes back up to the parent view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
