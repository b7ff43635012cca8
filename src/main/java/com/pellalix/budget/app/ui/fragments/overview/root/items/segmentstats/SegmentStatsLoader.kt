/*
 * Declares the source of segment statistics as a result stream that consumers observe.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.segmentstats

import com.pellalix.budget.app.ui.fragments.statistics.common.roundchart.SegmentStatsResult

import net.dalronix.core.component.entity.Entity

interface SegmentStatsLoader {
    fun observeResults(): Entity<SegmentStatsResult>
}
