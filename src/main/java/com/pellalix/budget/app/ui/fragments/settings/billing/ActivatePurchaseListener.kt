/*
 * Callback through which an already existing purchase is handed over to be activated.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing

import com.pellalix.budget.app.ui.fragments.settings.billing.data.ExistingPurchase

interface ActivatePurchaseListener {

    fun activatePurchase(existingPurchase: ExistingPurchase)

}
