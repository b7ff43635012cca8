/*
 * ViewPager whose swiping follows isEnabled: while it is disabled, it neither intercepts nor
 * handles touches, so the user cannot swipe between pages.
 */
package com.pellalix.budget.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ExtendedViewPager extends ViewPager {
    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting while disabled lets child views still receive the touches.
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }
}
