/*
 * Runs its children as an endless carousel: each child stays in view for 800ms, then everything
 * slides one width to the left over 400ms, and after the last child the first slides back in. The
 * clock starts on the first draw that has children. Each dispatchDraw computes every child's
 * translation from elapsed time and calls invalidate, so drawing repeats continuously while the
 * view is shown.
 */
package com.pellalix.budget.app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class PresenterFrameLayout extends FrameLayout {

    /**
     * One cycle per child lasts 1200ms: it is still for the first 800ms, then slides for the
     * remaining 400ms.
     */
    private final static long ITEM_ANIMATION_TIME = 400;
    private final static long ITEM_SHOW_TIME = 800;
    private final static long ITEM_ITERATION_TIME = ITEM_ANIMATION_TIME + ITEM_SHOW_TIME;

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private long startTime;
    private boolean isStarted = false;

    public PresenterFrameLayout(Context context) {
        super(context);
        initView();
    }

    public PresenterFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PresenterFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public PresenterFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setClipChildren(true);
        setClipToPadding(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Timing starts at the first draw with at least one child; isStarted is never reset, so
        // later draws continue the same cycle.
        if(getChildCount() != 0) {
            if(!isStarted) {
                isStarted = true;
                startTime = SystemClock.elapsedRealtime();
            }

            applyTransformations();
        }

        super.dispatchDraw(canvas);
    }

    private void applyTransformations() {
        long time = SystemClock.elapsedRealtime() - startTime;

        // A fixed time in the layout editor: 1000ms falls on child 0, 200ms into its slide.
        if(isInEditMode()) {
            time = 1000;
        }

        // index of the currently shown item
        int currentState = (int) ((time / ITEM_ITERATION_TIME) % getChildCount());

        // For time 3000 with 3 children: 3000 / 1200 = 2, so child 2 is current, and 3000 % 1200 =
        // 600 < 800, so it is still, not sliding.
        long stateElapsedTime = time % ITEM_ITERATION_TIME;
        boolean isAnimationPassed = stateElapsedTime >= ITEM_SHOW_TIME;
        boolean isLastItem = currentState == getChildCount() - 1;

        // Children are laid out one width apart, shifted so the current child sits at 0.
        float translateX = -(currentState * getWidth());
        float animateTranslateX = 0;

        // A normal slide moves every child one width left; from the last child the slide moves
        // everything right by (count - 1) widths, bringing child 0 back into view.
        if(isAnimationPassed) {
            if(isLastItem) {
                animateTranslateX = (getChildCount() - 1) * getWidth();
            } else {
                animateTranslateX = -getWidth();
            }

            // Progress runs from 0 to 1 over the slide, e.g. 1000ms into a cycle gives (1000 -
            // 800) / 400 = 0.5, which the accelerate-decelerate curve then eases.
            float progress = (float)(stateElapsedTime - ITEM_SHOW_TIME) / ITEM_ANIMATION_TIME;
            animateTranslateX *= interpolator.getInterpolation(progress);
        }

        float itemTranslateX;
        for(int index = 0; index < getChildCount(); index++) {

            itemTranslateX = translateX;
            if(index > 0) {
                itemTranslateX += index * getWidth();
            }

            if(isAnimationPassed) {
                itemTranslateX += animateTranslateX;
            }

            applyTransformationToView(getChildAt(index), itemTranslateX);
        }

        // Requests the next frame at once, so the carousel keeps animating on every draw pass.
        invalidate();
    }

    private void applyTransformationToView(View view, float translateX) {
        // Comparing truncated values skips updates smaller than a whole pixel.
        if((int)view.getTranslationX() != (int)translateX) {
            view.setTranslationX(translateX);
        }
    }
}
