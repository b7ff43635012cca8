/*
 * Creates and identifies view models for items; updating does nothing and retaining returns false
 * unless an implementation overrides them.
 */
package net.dalronix.core.mvvm.viewmodel.navigation

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModel

interface ViewModelBuilder<T, Id : Any, VM : ViewModel> {

    fun getId(item: T): Id

    fun onCreateViewModel(parent: Context, item: T): VM

    fun onUpdateViewModel(viewModel: VM, newItem: T) {

    }

    fun shouldRetainInstance(item: T, viewModel: VM): Boolean {
        return false
    }

}
