/*
 * Single outcome that ActivationRepository returns for either kind of purchase. Subscription and
 * one-time successes are separate cases, and failures it does not map become Error.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

sealed class ActivateResult {
    object Error : ActivateResult()
    object FailedPurchaseOwnedByAnotherUser : ActivateResult()
    object FailedPurchaseAlreadyActivated : ActivateResult()
    class SuccessSubscription(val bonusDaysAdded: Int?) : ActivateResult()
    class SuccessPurchase(val daysExtension: Int, val bonusDaysAdded: Int?) : ActivateResult()
}
