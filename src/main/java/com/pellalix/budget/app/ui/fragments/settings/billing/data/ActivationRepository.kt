/*
 * Activates an ExistingPurchase on the server and turns the server's answer into one
 * ActivateResult. Subscriptions only go to the server. One-time purchases go to the server and are
 * then consumed through BillingConnectionService, and the result of that consume call can turn a
 * server success into Error.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class ActivationRepository(context: Context) : Component(context) {

    private val serverRepository = inject<ServerSubscriptionRepository>()
    private val billingConnectionService = inject<BillingConnectionService>()

    /**
     * Different activation logic depending on whether this is purchase or subscription
     */
    suspend fun activatePurchase(existingPurchase: ExistingPurchase): ActivateResult {
        // The subscription path never consumes. Any answer that is not Success, such as
        // ValidationFailed, becomes Error.
        if (existingPurchase.isSubscription) {
            val result = serverRepository.activateSubscription(existingPurchase)
            return when (result) {
                is ActivateSubscriptionResult.Success -> ActivateResult.SuccessSubscription(result.bonusDaysAdded)
                else -> ActivateResult.Error
            }
        } else {
            val result = serverRepository.activatePurchase(existingPurchase)
            if (result is ActivatePurchaseResult.Success) {
                // Success is reported only if consuming also returns true. A false result gives
                // Error even though the server answered Success.
                val consumed = billingConnectionService.consumePurchase(existingPurchase)
                return if (consumed) {
                    ActivateResult.SuccessPurchase(result.extensionDays, result.bonusDaysAdded)
                } else {
                    return ActivateResult.Error
                }
            } else {
                // A failed activation is still consumed, and the consume result is ignored.
                // ValidationFailed then falls through to Error.
                billingConnectionService.consumePurchase(existingPurchase)
                return when (result) {
                    ActivatePurchaseResult.OwnedByAnotherUser -> ActivateResult.FailedPurchaseOwnedByAnotherUser
                    ActivatePurchaseResult.AlreadyActivated -> ActivateResult.FailedPurchaseAlreadyActivated
                    else -> ActivateResult.Error
                }
            }
        }
    }

}
