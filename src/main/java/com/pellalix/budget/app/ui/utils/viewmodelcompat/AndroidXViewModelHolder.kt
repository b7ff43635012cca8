/*
 * Stores one view model, built on first request, with its lifecycle controller, and terminates
 * that controller when AndroidX clears this holder.
 */
package com.pellalix.budget.app.ui.utils.viewmodelcompat

import androidx.lifecycle.ViewModel
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelLifecycleController

/**
 * An AndroidX ViewModel that keeps one dalronix view model and its controller across activity
 * recreation.
 */
class AndroidXViewModelHolder : ViewModel() {

    var lifecycleController: ViewModelLifecycleController? = null

    private var viewModel: net.dalronix.core.mvvm.viewmodel.ViewModel? = null

    fun <T : net.dalronix.core.mvvm.viewmodel.ViewModel> getViewModel(
        builder: () -> T,
    ): T {
        // The builder runs only once; later calls, such as after recreation, return the stored
        // instance even if a different type is requested.
        if (viewModel == null) {
            viewModel = builder()
        }
        @Suppress("UNCHECKED_CAST")
        return viewModel!! as T
    }

    override fun onCleared() {
        super.onCleared()
        lifecycleController?.terminate()
    }

}
