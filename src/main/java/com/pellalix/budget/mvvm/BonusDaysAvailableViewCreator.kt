/*
 * Singleton no-argument function that returns a new BonusDaysAvailableView on every call, sharing
 * no state.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.settings.billing.bonusdays.BonusDaysAvailableView

internal object BonusDaysAvailableViewCreator : () -> BonusDaysAvailableView {
    override fun invoke(): BonusDaysAvailableView {
        return BonusDaysAvailableView()
    }
}
