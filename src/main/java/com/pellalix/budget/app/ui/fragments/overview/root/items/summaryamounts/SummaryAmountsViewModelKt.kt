/*
 * Holds the shared format spec that the view model applies when turning each summary amount into
 * text.
 */
@file:JvmName("SummaryAmountsViewModelKt")

package com.pellalix.budget.app.ui.fragments.overview.root.items.summaryamounts

import com.pellalix.budget.businessobjects.numberformat.FormatSpec

internal val FORMAT_SPEC = FormatSpec.forFlags(
    4, 1, 6, 8
)
