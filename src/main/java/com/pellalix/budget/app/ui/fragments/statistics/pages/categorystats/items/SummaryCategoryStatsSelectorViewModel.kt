/*
 * Declares the descriptor through which a SummaryCategorySelectorViewModel.Listener is injected.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items

import net.dalronix.core.component.di.createDescriptor

val summaryCategorySelectorViewModelListenerDescriptor =
    createDescriptor<SummaryCategorySelectorViewModel.Listener>()
