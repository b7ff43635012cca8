/*
 * Builds a child dependency scope for segment statistics. It registers a factory for the loader
 * and stores the transaction type id as an instance, so the loader component can inject both from
 * this context.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.segmentstats

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

val segmentStatsLoaderDescriptor: Descriptor<SegmentStatsLoader> =
    createDescriptor(SegmentStatsLoader::class, "")

val segmentStatsTransactionTypeDescriptor: Descriptor<Int> =
    createDescriptor(Int::class, "")

private val SegmentStatsModule = declareModule {

    factory(segmentStatsLoaderDescriptor) {
        // The loader is built from the providing context, so it can reach the transaction type id
        // added in init.
        SegmentStatsLoaderComponent(providedContext())
    }

}

class SegmentStatsContext(parent: Context, transactionTypeId: Int) : ViewModelContext(parent) {

    init {
        provider.addModule(SegmentStatsModule)
        provider.addInstance(segmentStatsTransactionTypeDescriptor, transactionTypeId)
    }

}
