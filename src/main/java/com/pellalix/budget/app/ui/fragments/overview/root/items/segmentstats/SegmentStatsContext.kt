package com.pellalix.budget.app.ui.fragments.overview.root.items.segmentstats

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

val SegmentStatsLoaderDescriptor: Descriptor<SegmentStatsLoader> =
    createDescriptor(SegmentStatsLoader::class, "")

val SegmentStatsTransactionTypeDescriptor: Descriptor<Int> =
    createDescriptor(Int::class, "")

private val SegmentStatsModule = declareModule {

    factory(SegmentStatsLoaderDescriptor) {
        SegmentStatsLoaderComponent(providedContext())
    }

}

/**
 * Adds the loader module and the transaction type id to this view model's provider.
 */
class SegmentStatsContext(parent: Context, transactionTypeId: Int) : ViewModelContext(parent) {

    init {
        getProvider().addModule(SegmentStatsModule)
        // Stored as a plain Int under its own descriptor, so injecting that descriptor returns
        // this id.
        getProvider().addInstance(SegmentStatsTransactionTypeDescriptor, transactionTypeId)
    }

}
