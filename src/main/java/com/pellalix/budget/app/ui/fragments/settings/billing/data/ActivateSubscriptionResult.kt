/*
 * Server answer for activating a subscription: a validation failure, or success with optional
 * bonus days.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

sealed class ActivateSubscriptionResult {
    object ValidationFailed : ActivateSubscriptionResult()
    class Success(val bonusDaysAdded: Int?) : ActivateSubscriptionResult()
}
