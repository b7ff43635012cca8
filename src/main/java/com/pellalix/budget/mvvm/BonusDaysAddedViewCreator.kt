/*
 * Singleton no-argument function that builds a fresh BonusDaysAddedView each time it is invoked.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.settings.billing.bonusdays.BonusDaysAddedView

internal object BonusDaysAddedViewCreator : () -> BonusDaysAddedView {
    override fun invoke(): BonusDaysAddedView {
        return BonusDaysAddedView()
    }
}
