/*
 * Shows or hides a view from a boolean entity. While the view model is visible, the view fades in
 * or out over DURATION milliseconds; otherwise its visibility switches at once. Values that arrive
 * off the main thread are posted to the view, so all changes happen on the main thread. A
 * generation counter lets a fade-out hide the view at its end only if no newer value came in
 * meanwhile.
 */
package com.pellalix.budget.app.ui.mvvm.bindings

import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AlphaAnimation

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Fade length in milliseconds for both directions.
 */
private const val DURATION: Long = 500

class FadeVisibilityBinding(
    private val target: View,
    private val source: Entity<Boolean>
) : Binding() {
    /**
     * Raised on every value; read only on the main thread.
     */
    private var generation = 0

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        // A progress flag may be set on a background worker (the services' throttled chains):
        // the view is then changed on its own thread.
        source.subscribe { if (Looper.myLooper() == Looper.getMainLooper()) show(viewModel, it) else target.post { show(viewModel, it) } }
    }

    private fun show(viewModel: ViewModel, it: Boolean) {
        generation++
        run {
            if (it) {
                if (viewModel.isVisible) {
                    enter()
                } else {
                    target.visibility = View.VISIBLE
                }
            } else {
                if (viewModel.isVisible) {
                    exit()
                } else {
                    target.visibility = View.GONE
                }
            }
        }
    }

    private fun enter() {
        // Cancels any running fade-out before showing the view again.
        target.clearAnimation()
        target.visibility = View.VISIBLE
        target.startAnimation(AlphaAnimation(0.0f, 1.0f).apply {
            duration = DURATION
        })
    }

    private fun exit() {
        target.clearAnimation()
        val current = generation
        // The view stays visible during the fade-out so the animation can be seen; it is hidden
        // only when the animation ends.
        target.visibility = View.VISIBLE
        target.startAnimation(AlphaAnimation(1.0f, 0.0f).apply {
            duration = DURATION
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // For example, false raises the generation to 4 and this fade captures 4. Then
                    // true raises it to 5 and clears the animation, so when this end callback
                    // runs, 5 is not 4 and the view stays visible.
                    target.post { if (generation == current) target.visibility = View.GONE }
                }
            })
        })
    }
}
