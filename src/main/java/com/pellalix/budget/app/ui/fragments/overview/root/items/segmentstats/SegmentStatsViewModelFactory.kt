/*
 * Builds a segment statistics view model whose context is layered on the given parent and carries
 * the transaction type id.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.segmentstats

import net.dalronix.core.component.context.Context

fun createSegmentStatsViewModel(parent: Context, transactionTypeId: Int): SegmentStatsViewModel {
    return SegmentStatsViewModel(SegmentStatsContext(parent, transactionTypeId))
}
