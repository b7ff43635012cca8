/*
 * Singleton no-argument function that returns a freshly constructed PromoPage2View on every
 * invocation.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage2View

internal object PromoPage2ViewCreator : () -> PromoPage2View {
    override fun invoke(): PromoPage2View {
        return PromoPage2View()
    }
}
