/*
 * Holds the remaining trial days; bonus days are always double that, so 5 remaining gives 10.
 */
package com.pellalix.budget.app.data.domain

class TrialPromoDays(
    private val trialDaysRemaining: Int,
) {
    fun trialDaysRemaining(): Int {
        return trialDaysRemaining
    }

    fun bonusDaysAvailable(): Int {
        return trialDaysRemaining * 2
    }
}
