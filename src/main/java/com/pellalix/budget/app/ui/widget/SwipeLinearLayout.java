/*
 * Linear layout that reports horizontal swipes made over its children. A GestureDetector sees
 * touch events through onInterceptTouchEvent, and only its fling callback acts: a fast, long
 * enough horizontal fling calls the swipe listener, and the other gesture callbacks only return
 * false. Distance and speed thresholds come from dimension resources.
 */
package com.pellalix.budget.app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.pellalix.budget.R;

public class SwipeLinearLayout extends LinearLayout implements GestureDetector.OnGestureListener {

    /**
     * Pixel thresholds, read from dimension resources: the horizontal travel and the horizontal
     * speed a fling must both exceed.
     */
    private int swipeTriggerDistance;
    private int swipeTriggerVelocity;

    private GestureDetector gestureDetector;
    private OnSwipeListener onSwipeListener;

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public SwipeLinearLayout(Context context) {
        super(context);
        initView();
    }

    public SwipeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwipeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public SwipeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        swipeTriggerDistance = getResources().getDimensionPixelSize(R.dimen.swipe_trigger_distance);
        swipeTriggerVelocity = getResources().getDimensionPixelSize(R.dimen.swipe_trigger_velocity);

        gestureDetector = new GestureDetector(getContext(), this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only events passed to interception reach the detector; the layout does not feed its own
        // onTouchEvent to it, so a touch whose down event no child takes is not seen. Once onFling
        // returns true on the finger-up event, the layout intercepts it and the child under the
        // finger receives a cancel.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false on down keeps interception off, so children still receive the gesture
        // until a fling is recognized.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(onSwipeListener == null) {
            return false;
        }

        // right to left swipe
        if (e1.getX() - e2.getX() > swipeTriggerDistance && Math.abs(velocityX) > swipeTriggerVelocity) {
            // E.g. with a 100px trigger distance, a fling from x 400 to x 250 travels 150px
            // leftward, so if its horizontal speed also exceeds the trigger this is a left swipe.
            onSwipeListener.onSwipeLeft(this);
            return true;
        }
        // left to right swipe
        else if (e2.getX() - e1.getX() > swipeTriggerDistance && Math.abs(velocityX) > swipeTriggerVelocity) {
            onSwipeListener.onSwipeRight(this);
            return true;
        }

        // Flings that are too short, too slow or vertical are not consumed.
        return false;
    }

    /**
     * Both callbacks receive the layout, so one listener can serve several layouts.
     */
    public interface OnSwipeListener {
        void onSwipeLeft(SwipeLinearLayout layout);
        void onSwipeRight(SwipeLinearLayout layout);
    }
}
