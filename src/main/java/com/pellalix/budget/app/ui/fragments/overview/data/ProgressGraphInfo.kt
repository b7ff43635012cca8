/*
 * Pairs a time pointer value with the colored ranges of a progress graph.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

data class ProgressGraphInfo(
    val timePointer: Float,
    val ranges: List<ProgressGraphRange>
)
