/*
 * Singleton function object that yields a new ExistingPurchasesDialogView per call; the object
 * itself holds no state.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.settings.billing.existing.ExistingPurchasesDialogView

internal object ExistingPurchasesDialogViewCreator : () -> ExistingPurchasesDialogView {
    override fun invoke(): ExistingPurchasesDialogView {
        return ExistingPurchasesDialogView()
    }
}
