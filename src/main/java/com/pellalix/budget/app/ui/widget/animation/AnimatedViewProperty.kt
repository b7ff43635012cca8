/*
 * Animates a float that a custom View reads while drawing. set records a new target and
 * invalidates the view. The next getDrawing call then eases from the last drawn value toward that
 * target and invalidates again on each frame until animationTime has passed.
 */
package com.pellalix.budget.app.ui.widget.animation

import android.os.SystemClock
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

class AnimatedViewProperty
constructor(
	targetView: View,
	initial: Float,
	var animationTime: Float = 1000f,
	interpolator: Interpolator = DecelerateInterpolator()
) {
	private val targetView: View
	private var actualValue: Float
	private var shouldStartAnimation = true
	private var startAnimationValue = 0f
	private var targetAnimationValue = 0f
	private var currentAnimationValue = 0f
	private var inAnimation = false
	private var animationStartedAt: Long = 0
	private val interpolator: Interpolator

	fun set(value: Float) {
		actualValue = value
		shouldStartAnimation = true
		targetAnimationValue = value
		targetView.invalidate()
	}

	fun getActual(): Float {
		return actualValue
	}

	fun getDrawing(): Float {
		if (shouldStartAnimation) {
			// Starting from the last drawn value, not the old target, lets a new set interrupt a
			// running animation without a jump.
			startAnimationValue = currentAnimationValue
			animationStartedAt = SystemClock.elapsedRealtime()
			shouldStartAnimation = false
			inAnimation = true
		}
		if (inAnimation) {
			val animationStatus = (SystemClock.elapsedRealtime() - animationStartedAt) / animationTime
			if (animationStatus >= 1) {
				inAnimation = false
				currentAnimationValue = targetAnimationValue
				// Finish animation
				return targetAnimationValue
			}
			val progress = interpolator.getInterpolation(animationStatus)
			// Example: from 0 to 100 with the default DecelerateInterpolator, 500 ms into 1000 ms
			// gives status 0.5, progress 0.75 and a value of 75.
			currentAnimationValue = startAnimationValue + (targetAnimationValue - startAnimationValue) * progress
			targetView.invalidate()
			return currentAnimationValue
		}
		return targetAnimationValue
	}

	init {
		this.actualValue = initial
		this.targetAnimationValue = initial
		this.currentAnimationValue = initial
		this.targetView = targetView
		this.interpolator = interpolator
	}


}
