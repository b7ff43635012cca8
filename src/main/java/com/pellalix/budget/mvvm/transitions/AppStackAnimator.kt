/*
 * Supplies view-stack animations and overrides the base animator only when the transition argument
 * is one of the two markers. The enter marker slides the view up from one full height below into
 * its place. The exit marker slides it from its place down by its own height. Any other transition
 * goes to the superclass.
 */
package com.pellalix.budget.mvvm.transitions

import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation

import net.dalronix.core.android.viewmodel.StackAnimator

class AppStackAnimator : StackAnimator() {

    override fun createEnterAnimation(container: ViewGroup, view: View, transition: Any, time: Long): Animation {
        // Any() does not override equals, so only this exact marker instance matches.
        if (transition == AppAnimations.enterSlideUp) {
            val animation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f
            )
            // Runs for 70% of the given time, with the fraction truncated: 1000 ms gives 700 ms
            // and 5 ms gives 3 ms.
            animation.duration = (time * 0.7).toLong()
            animation.interpolator = DecelerateInterpolator()
            return animation
        }
        return super.createEnterAnimation(container, view, transition, time)
    }

    override fun createExitTransition(container: ViewGroup, view: View, transition: Any, time: Long): Animation {
        if (transition == AppAnimations.exitSlideDown) {
            val animation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f
            )
            animation.duration = (time * 0.7).toLong()
            // Accelerating on exit mirrors the decelerating enter.
            animation.interpolator = AccelerateInterpolator()
            return animation
        }
        return super.createExitTransition(container, view, transition, time)
    }

}
