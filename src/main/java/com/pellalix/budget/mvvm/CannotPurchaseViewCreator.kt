/*
 * Singleton no-argument function that constructs and returns a new CannotPurchaseView on every
 * invocation.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.settings.billing.cannotpurchase.CannotPurchaseView

internal object CannotPurchaseViewCreator : () -> CannotPurchaseView {
    override fun invoke(): CannotPurchaseView {
        return CannotPurchaseView()
    }
}
