/*
 * Binds a Boolean entity to a view's visibility. While the owning view model is visible, each
 * change fades the view in or out through AnimationUtils. Otherwise the view switches between
 * VISIBLE and GONE at once.
 */
package com.pellalix.budget.mvvm.bindings

import android.view.View
import com.pellalix.budget.app.utils.AnimationUtils
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel

class AnimatedVisibleGoneBinding(
    private val target: View,
    private val source: Entity<Boolean>
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        subscribe(source) { isVisible ->
            when {
                // The view model's visibility is read again at each emission, so the choice to
                // animate follows its current state rather than its state at bind time.
                viewModel.isVisible -> {
                    when {
                        isVisible -> {
                            AnimationUtils.fadeIn(target)
                        }
                        else -> {
                            AnimationUtils.fadeOut(target, true)
                        }
                    }
                }
                else -> {
                    // Component is not currently visible, change visibility without animation
                    target.visibility = if (isVisible) View.VISIBLE else View.GONE
                }
            }

        }
    }

}
