package net.dalronix.core.android.viewmodel

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * The Android view of a view model of type T. The view is inflated from [layoutResId] by one of the
 * onCreate…View functions, then [bindView] binds it: [onBindView] attaches [Binding]s with `+`.
 * Everything attached is released when the view model leaves its bound stage.
 */
abstract class AndroidView<T : ViewModel> {

    open var layoutResId: Int? = null

    private val unbindActions = ArrayList<() -> Unit>()
    private var boundViewModel: ViewModel? = null

    abstract fun onBindView(view: View, viewModel: T)

    /**
     * Binds view to viewModel. Bindings and unbind actions end when the view model leaves the bound
     * stage it is in now.
     */
    fun bindView(view: View, viewModel: T) {
        boundViewModel = viewModel
        onBindView(view, viewModel)
        viewModel.doOnUnbindNow { unbind() }
    }

    open fun onCreateView(container: ViewGroup): View {
        return LayoutInflater.from(container.context).inflate(requireLayout(), container, false)
    }

    open fun onCreateActivityView(activity: Activity): View {
        return LayoutInflater.from(activity).inflate(requireLayout(), null, false)
    }

    open fun onCreateDialog(context: Context): Dialog {
        return Dialog(context)
    }

    open fun onCreateDialogView(dialog: Dialog): View {
        return LayoutInflater.from(dialog.context).inflate(requireLayout(), null, false)
    }

    /**
     * Called before binding a view made by [onCreateDialogView]; nothing is done by default.
     */
    open fun onAttachDialogView(dialog: Dialog, view: View) {
    }

    /**
     * Runs action when the view is unbound.
     */
    fun onUnbind(action: () -> Unit) {
        unbindActions.add(action)
    }

    /**
     * Binds binding now; it is unbound with the view.
     */
    operator fun Binding.unaryPlus() {
        val viewModel = checkNotNull(boundViewModel) { "A binding can be added only while the view is bound" }
        val binding = this
        binding.bind(viewModel, this@AndroidView)
        this@AndroidView.onUnbind { binding.unbind() }
    }

    private fun unbind() {
        val actions = unbindActions.toList()
        unbindActions.clear()
        boundViewModel = null
        actions.asReversed().forEach { it() }
    }

    private fun requireLayout(): Int {
        return checkNotNull(layoutResId) { "${javaClass.name} has no layoutResId" }
    }

}
