/*
 * Starts view animations for fading in, fading out and spinning about the center. Fades last
 * ANIM_FADE_DURATION, and fade-out also sets the view's visibility once the animation has ended.
 */
package com.pellalix.budget.app.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtils {

    public static final int ANIM_ROTATE_DURATION = 1200; // ms

    public static final int ANIM_FADE_DURATION = 300; // ms

    public static void fadeIn(final View view) {
        // Visibility is set before the animation starts; otherwise a GONE or INVISIBLE view would
        // not show the fade.
        view.setVisibility(View.VISIBLE);

        final Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setFillAfter(true);
        anim.setDuration(ANIM_FADE_DURATION);

        // Start animating the view
        view.startAnimation(anim);
    }

    public static void fadeOut(final View view, final boolean goneOnEnd) {
        final Animation anim = new AlphaAnimation(1.0f, 0.0f);
        // Fill-after is off, so the view goes back to full opacity when the animation ends, and
        // hiding is left to the visibility change below.
        anim.setFillAfter(false);
        anim.setDuration(ANIM_FADE_DURATION);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The visibility change is posted to the view's queue, so it runs after
                // onAnimationEnd returns rather than inside the animation callback.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hide view
                        if (goneOnEnd) {
                            view.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });

        // Start animating the view
        view.startAnimation(anim);
    }

    public static void startRotation(View view, boolean clockwise, int duration, boolean infinity) {
        // The pivot is the view's own center (0.5 of its width and height), and the sign of the
        // end angle picks the direction of the turn.
        final Animation an = new RotateAnimation(
                0.0f, clockwise ? 360.0f : -360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        an.setDuration(duration);

        if (infinity) {
            an.setRepeatCount(Animation.INFINITE);
        } else {
            // A repeat count of 0 plays the turn once.
            an.setRepeatCount(0);
        }
        // Each repeat restarts from 0 degrees; since a turn ends at 360, the restart lands on the
        // same orientation.
        an.setRepeatMode(Animation.RESTART);

        // Linear interpolation keeps the speed constant, with no easing at the turn boundaries.
        an.setInterpolator(new LinearInterpolator());

        view.startAnimation(an);
    }
}
