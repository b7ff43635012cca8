/*
 * Picks the intro page's main button: Continue advances, Start completes.
 */
package com.pellalix.budget.app.ui.activities.onboarding.intro

enum class ButtonMode {
    Continue, Start
}
