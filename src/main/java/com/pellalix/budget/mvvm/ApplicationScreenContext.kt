/*
 * Creates a view-model context under a parent context and adds a module supplying the
 * add-transaction overlay status.
 */
package com.pellalix.budget.mvvm

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import com.pellalix.budget.mvvm.overlay.AddTransactionOverlayStatus
import net.dalronix.core.component.di.RecycleOn
import net.dalronix.core.component.di.declareModule

class ApplicationScreenContext(parent: Context) : ViewModelContext(parent) {

    init {
        // Runs in the constructor, so every instance has these definitions from creation onward.
        provider.addModule(applicationScreenModule)
    }

}

val applicationScreenModule = declareModule {

    single(AddTransactionOverlayStatus::class, RecycleOn.DEFAULT) {
        AddTransactionOverlayStatus(definitionContext())
    }

}
