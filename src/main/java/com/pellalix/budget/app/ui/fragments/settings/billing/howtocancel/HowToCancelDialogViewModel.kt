/*
 * Backs HowToCancelDialogView, adding no state and only forwarding its context to ViewModel.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.howtocancel

import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class HowToCancelDialogViewModel(context: ViewModelContext) : ViewModel(context)
