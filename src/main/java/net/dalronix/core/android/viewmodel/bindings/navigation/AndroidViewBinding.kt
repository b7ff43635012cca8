/*
 * Shows a nested view model inside its owner's view while the owner is bound. It creates the
 * nested AndroidView, takes a given root or inflates one into a container, and binds it. When the
 * nested model is neither the owner nor hosted elsewhere, the owner hosts it around that bind and
 * releases it on unbind.
 */
package net.dalronix.core.android.viewmodel.bindings.navigation

import android.view.View
import android.view.ViewGroup

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.AndroidViewFactory
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Shows a nested view model while the owning view is bound: in [container], inflated there, or in
 * place on [root]. A nested model that no one hosts follows the owner's stages meanwhile.
 */
class AndroidViewBinding internal constructor(
    private val container: ViewGroup?,
    private val root: View?,
    private val nestedModel: ViewModel,
    private val createView: () -> AndroidView<ViewModel>,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        val nestedView = createView()
        // With no root, container must be non-null; the inflated view is added to it here and
        // removed on unbind.
        val view = root ?: nestedView.onCreateView(container!!).also { container.addView(it) }
        // Hosting is skipped for the owner itself and for a model already hosted, so this binding
        // releases only what it hosted.
        val isHosting = nestedModel !== viewModel && !nestedModel.isHosted
        if (isHosting) {
            // Hosted at BOUND before bindView, which ties unbinding to the model's current bound
            // stage; FOCUSED follows once binding is done.
            viewModel.hostChild(nestedModel, ViewModel.BOUND)
        }
        nestedView.bindView(view, nestedModel)
        if (isHosting) {
            viewModel.hostChild(nestedModel, ViewModel.FOCUSED)
        }
        onUnbind {
            if (isHosting) {
                viewModel.releaseChild(nestedModel)
            }
            // An in-place root belongs to the caller and is left where it is.
            if (root == null) {
                container?.removeView(view)
            }
        }
    }

}

@Suppress("UNCHECKED_CAST")
fun <T : ViewModel> androidViewBinding(container: ViewGroup, viewModel: T, androidView: AndroidView<T>): Binding {
    return AndroidViewBinding(container, null, viewModel) { androidView as AndroidView<ViewModel> }
}

fun androidViewBinding(container: ViewGroup, viewModel: ViewModel, viewFactory: AndroidViewFactory): Binding {
    return AndroidViewBinding(container, null, viewModel) { viewFactory.getAndroidView(viewModel) }
}

@JvmName("androidViewBindingIn")
fun ViewGroup.androidViewBinding(viewModel: ViewModel, viewFactory: AndroidViewFactory): Binding {
    return androidViewBinding(this, viewModel, viewFactory)
}

/**
 * Binds androidView in place, on this view, without inflating anything.
 */
@Suppress("UNCHECKED_CAST")
fun <T : ViewModel> View.androidViewBinding(viewModel: T, androidView: AndroidView<T>): Binding {
    return AndroidViewBinding(null, this, viewModel) { androidView as AndroidView<ViewModel> }
}
