/*
 * Key under which SummaryItemsRepository is registered in the module and injected from the
 * provider.
 */
@file:JvmName("SummaryItemsRepositoryKt")

package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.data

import net.dalronix.core.component.di.createDescriptor

val summaryItemsRepositoryDescriptor = createDescriptor<SummaryItemsRepository>("")
