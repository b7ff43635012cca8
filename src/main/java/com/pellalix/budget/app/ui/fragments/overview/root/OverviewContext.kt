/*
 * Creates a view-model context under a parent and registers the overview module on its provider
 * when constructed.
 */
package com.pellalix.budget.app.ui.fragments.overview.root

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class OverviewContext(parent: Context) : ViewModelContext(parent) {

    init {
        provider.addModule(OverviewModule)
    }

}
