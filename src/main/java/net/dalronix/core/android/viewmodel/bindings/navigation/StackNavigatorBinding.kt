/*
 * Keeps a container's single child view in step with a stack navigator's top model. onBind
 * registers a fresh inner adapter on the navigator and, on unbind, detaches it and clears its
 * views. Each onInvalidate removes every view the adapter tracks, then creates, adds and binds a
 * view for the new model. Both views animate only when transition info is given and the container
 * is attached. Views still running an exit animation have already left the tracked list.
 */
package net.dalronix.core.android.viewmodel.bindings.navigation

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.AndroidViewFactory
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.android.viewmodel.StackAnimator
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.adapter.ViewModelStackAdapter
import net.dalronix.core.mvvm.viewmodel.navigation.StackNavigator

/**
 * Length of stack transitions, in milliseconds.
 */
private const val TRANSITION_TIME = 400L

/**
 * Shows the top model of [navigation] in [container] while the owning view is bound. Each new top
 * model gets a new view from [viewFactory]; with a transition the new view enters and the old one
 * leaves with the animations of [animator].
 */
class StackNavigatorBinding internal constructor(
    private val container: ViewGroup,
    private val navigation: StackNavigator,
    private val viewFactory: AndroidViewFactory,
    private val animator: StackAnimator,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        val adapter = ContainerAdapter()
        navigation.setAdapter(adapter)
        // On unbind the navigator is detached only if it still holds this adapter, so a binding
        // that has since replaced it keeps its own adapter.
        onUnbind {
            if (navigation.isAdapter(adapter)) {
                navigation.setAdapter(null)
            }
            // Tracked views are removed at once, with no exit animation.
            adapter.clear()
        }
    }

    private inner class ContainerAdapter : ViewModelStackAdapter() {

        /**
         * Views this adapter added and has not yet started removing; after any onInvalidate it
         * holds at most one.
         */
        private val views = ArrayList<View>()

        override fun onInvalidate(oldModel: ViewModel?, newModel: ViewModel?, transitionInfo: Any?) {
            // The list is copied and emptied first, so a view that is leaving with an animation is
            // no longer reachable from clear.
            val leaving = views.toList()
            views.clear()
            leaving.forEach { remove(it, transitionInfo) }
            if (newModel != null) {
                val newAndroidView = viewFactory.getAndroidView(newModel)
                val view = newAndroidView.onCreateView(container)
                container.addView(view)
                views.add(view)
                newAndroidView.bindView(view, newModel)
                // With null transition info or a detached container the new view just appears,
                // without an enter animation.
                if (transitionInfo != null && container.isAttachedToWindow) {
                    view.startAnimation(animator.createEnterAnimation(container, view, transitionInfo, TRANSITION_TIME))
                }
            }
        }

        fun clear() {
            views.forEach { container.removeView(it) }
            views.clear()
        }

        private fun remove(view: View, transitionInfo: Any?) {
            // Same rule as entering: without transition info or an attached container the view is
            // removed at once.
            if (transitionInfo == null || !container.isAttachedToWindow) {
                container.removeView(view)
                return
            }
            val animation = animator.createExitTransition(container, view, transitionInfo, TRANSITION_TIME)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) = Unit
                override fun onAnimationRepeat(animation: Animation?) = Unit
                override fun onAnimationEnd(animation: Animation?) {
                    // Removal is posted to run after the callback returns, so the container's
                    // child list does not change inside onAnimationEnd.
                    container.post { container.removeView(view) }
                }
            })
            view.startAnimation(animation)
        }

    }

}

/**
 * Binding for the receiver container; animator defaults to a new StackAnimator.
 */
fun ViewGroup.stackNavigatorBinding(
    navigation: StackNavigator,
    viewFactory: AndroidViewFactory,
    animator: StackAnimator = StackAnimator(),
): Binding {
    return StackNavigatorBinding(this, navigation, viewFactory, animator)
}

/**
 * The JVM name keeps this apart from the extension above, which compiles to the same static
 * signature.
 */
@JvmName("stackNavigatorBindingIn")
fun stackNavigatorBinding(
    container: ViewGroup,
    navigation: StackNavigator,
    viewFactory: AndroidViewFactory,
    animator: StackAnimator = StackAnimator(),
): Binding {
    return StackNavigatorBinding(container, navigation, viewFactory, animator)
}
