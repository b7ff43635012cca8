/*
 * Singleton no-argument function that constructs a separate HowToCancelDialogView on every
 * invocation, keeping no state.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.settings.billing.howtocancel.HowToCancelDialogView

internal object HowToCancelDialogViewCreator : () -> HowToCancelDialogView {
    override fun invoke(): HowToCancelDialogView {
        return HowToCancelDialogView()
    }
}
