package net.dalronix.core.mvvm.viewmodel.navigation

import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Drives the stages of [viewModel] from a host such as an Activity or a Fragment. A stage takes
 * effect only while every stage around it is set too: focused without visible keeps the model
 * bound until visible is set.
 *
 * A new controller for the same view model takes over from the previous one; the previous one's
 * changes are ignored from then on.
 */
class ViewModelLifecycleController(private val viewModel: ViewModel) {

    init {
        viewModel.attachController(this)
    }

    var created: Boolean = false
        set(value) {
            field = value
            update()
        }

    var bound: Boolean = false
        set(value) {
            field = value
            update()
        }

    var visible: Boolean = false
        set(value) {
            field = value
            update()
        }

    var focused: Boolean = false
        set(value) {
            field = value
            update()
        }

    /**
     * Leaves every stage and terminates the view model.
     */
    fun terminate() {
        viewModel.terminate()
    }

    private fun update() {
        if (!viewModel.isControlledBy(this)) {
            return
        }
        val depth = when {
            !created -> ViewModel.NONE
            !bound -> ViewModel.CREATED
            !visible -> ViewModel.BOUND
            !focused -> ViewModel.VISIBLE
            else -> ViewModel.FOCUSED
        }
        viewModel.moveTo(depth)
    }

}
