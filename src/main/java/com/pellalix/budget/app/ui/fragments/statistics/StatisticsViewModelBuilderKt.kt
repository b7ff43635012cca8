/*
 * Maps a stored selection page to the StatisticsPage whose selectionPage equals it. This throws
 * NoSuchElementException if none matches.
 */
@file:JvmName("StatisticsViewModelBuilderKt")

package com.pellalix.budget.app.ui.fragments.statistics

import com.pellalix.budget.app.ui.fragments.statistics.common.settings.StatisticsSelection

fun StatisticsSelection.Page.getStatisticsPage(): StatisticsPage {
    return StatisticsPage.values().first { it.selectionPage == this }
}
