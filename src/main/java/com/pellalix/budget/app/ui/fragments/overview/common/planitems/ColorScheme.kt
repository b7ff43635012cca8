/*
 * Groups the colors used when actual exceeds planned, outpaces time, or neither.
 */
package com.pellalix.budget.app.ui.fragments.overview.common.planitems

class ColorScheme(
        val moreThanAll: PercentageColor,
        val moreThanTime: PercentageColor,
        val normal: PercentageColor
)
