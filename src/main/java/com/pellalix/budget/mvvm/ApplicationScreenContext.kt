package com.pellalix.budget.mvvm

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class ApplicationScreenContext(parent: Context) : ViewModelContext(parent) {

    /**
     * Runs at construction, so lookups through this context's provider see
     * applicationScreenModule.
     */
    init {
        provider.addModule(applicationScreenModule)
    }

}
