/*
 * Outcomes of starting a purchase flow, with already-owned kept apart from failure.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

enum class StartPurchaseResult {
    Success,
    AlreadyOwned,
    Failed
}
