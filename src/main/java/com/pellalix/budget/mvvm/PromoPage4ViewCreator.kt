/*
 * Singleton no-argument function that constructs a separate PromoPage4View each time it is called.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage4View

internal object PromoPage4ViewCreator : () -> PromoPage4View {
    override fun invoke(): PromoPage4View {
        return PromoPage4View()
    }
}
