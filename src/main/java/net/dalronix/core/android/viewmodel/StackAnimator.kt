package net.dalronix.core.android.viewmodel

import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import net.dalronix.core.mvvm.viewmodel.adapter.BasicTransition

/**
 * Animations for the views of a stack navigator. Forward slides the new view in from the right and
 * the old one out to the left, Back the other way round, Fade cross-fades. Any other transition
 * shows the change without animation. [time] is the duration in milliseconds.
 */
open class StackAnimator {

    open fun createEnterAnimation(container: ViewGroup, view: View, transition: Any, time: Long): Animation {
        return when (transition) {
            BasicTransition.Forward -> slide(1f, 0f, time)
            BasicTransition.Back -> slide(-1f, 0f, time)
            BasicTransition.Fade -> AlphaAnimation(0f, 1f).apply { duration = time }
            else -> none()
        }
    }

    open fun createExitTransition(container: ViewGroup, view: View, transition: Any, time: Long): Animation {
        return when (transition) {
            BasicTransition.Forward -> slide(0f, -1f, time)
            BasicTransition.Back -> slide(0f, 1f, time)
            BasicTransition.Fade -> AlphaAnimation(1f, 0f).apply { duration = time }
            else -> none()
        }
    }

    private fun slide(fromX: Float, toX: Float, time: Long): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        ).apply { duration = time }
    }

    private fun none(): Animation = AlphaAnimation(1f, 1f).apply { duration = 0 }

}
