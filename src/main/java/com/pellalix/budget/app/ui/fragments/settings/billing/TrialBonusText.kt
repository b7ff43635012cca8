/*
 * Models the trial bonus text as either absent or a DaysDuplicate variant, which reads trial days
 * remaining and available bonus days from a TrialPromoDays.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing

import com.pellalix.budget.app.data.domain.TrialPromoDays

sealed class TrialBonusText {

    object None : TrialBonusText()

    class DaysDuplicate(
        private val trialPromoDays: TrialPromoDays
    ) : TrialBonusText() {

        fun countTrialDaysRemaining() = trialPromoDays.trialDaysRemaining()

        fun countDaysBonus() = trialPromoDays.bonusDaysAvailable()

        /**
         * The string forms read the counts again on every call instead of storing them.
         */
        fun daysTrialRemaining() = countTrialDaysRemaining().toString()

        fun daysBonus() = countDaysBonus().toString()

    }

}
