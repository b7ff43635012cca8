/*
 * Lists the three purchase states a billing row can take.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.row

enum class BoughtStatus {
    Purchased,
    NeedActivation,
    CannotActivate,
}
