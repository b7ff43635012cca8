/*
 * Backs PromoPage4View with no state, only forwarding its context to ViewModel.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.promo

import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class PromoPage4ViewModel(context: ViewModelContext) : ViewModel(context)
