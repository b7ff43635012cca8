package com.pellalix.budget.mvvm

import com.pellalix.budget.mvvm.overlay.AddTransactionOverlayStatus
import net.dalronix.core.component.di.RecycleOn
import net.dalronix.core.component.di.declareModule

val applicationScreenModule = declareModule {

    // Declared single so every injection of the overlay status in this scope returns the same
    // instance.
    single(AddTransactionOverlayStatus::class, RecycleOn.DEFAULT) {
        AddTransactionOverlayStatus(definitionContext())
    }

}
