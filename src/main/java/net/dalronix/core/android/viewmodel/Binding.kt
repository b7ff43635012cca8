package net.dalronix.core.android.viewmodel

import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * One link between a view and a view model, attached by an [AndroidView] while it is bound.
 * Subscriptions made in [onBind] end with the view model's bound stage; anything else is undone in
 * an [onUnbind] action.
 */
abstract class Binding {

    private var boundViewModel: ViewModel? = null
    private var boundView: AndroidView<*>? = null
    private val unbindActions = ArrayList<() -> Unit>()

    abstract fun onBind(viewModel: ViewModel, androidView: AndroidView<*>)

    /**
     * Runs action when this binding is unbound.
     */
    fun onUnbind(action: () -> Unit) {
        unbindActions.add(action)
    }

    /**
     * Binds a nested binding now, and unbinds it with this one.
     */
    fun add(binding: Binding) {
        val viewModel = checkNotNull(boundViewModel) { "A nested binding can be added only while bound" }
        val androidView = checkNotNull(boundView)
        binding.bind(viewModel, androidView)
        onUnbind { binding.unbind() }
    }

    operator fun Binding.unaryPlus() {
        this@Binding.add(this)
    }

    internal fun bind(viewModel: ViewModel, androidView: AndroidView<*>) {
        boundViewModel = viewModel
        boundView = androidView
        onBind(viewModel, androidView)
    }

    internal fun unbind() {
        val actions = unbindActions.toList()
        unbindActions.clear()
        boundViewModel = null
        boundView = null
        actions.forEach { it() }
    }

}
