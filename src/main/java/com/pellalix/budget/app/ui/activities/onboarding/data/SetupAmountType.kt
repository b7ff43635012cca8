/*
 * Names the two kinds of starting amount: cash and card.
 */
package com.pellalix.budget.app.ui.activities.onboarding.data

enum class SetupAmountType {
    Cash, Card
}
