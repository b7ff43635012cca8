/*
 * Singleton no-argument function that returns a freshly constructed PromoPage3View on every
 * invocation.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage3View

internal object PromoPage3ViewCreator : () -> PromoPage3View {
    override fun invoke(): PromoPage3View {
        return PromoPage3View()
    }
}
