/*
 * Possible server answers when a one-time purchase is activated. Only Success carries data: the
 * days of extension and optional bonus days.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

sealed class ActivatePurchaseResult {
    object ValidationFailed : ActivatePurchaseResult()
    object AlreadyActivated : ActivatePurchaseResult()
    object OwnedByAnotherUser : ActivatePurchaseResult()
    class Success(val extensionDays: Int, val bonusDaysAdded: Int?) : ActivatePurchaseResult()
}
