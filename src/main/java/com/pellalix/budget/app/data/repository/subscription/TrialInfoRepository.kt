/*
 * Derives trial facts from the subscription status supplied by SubscriptionStatusRepository.
 * isActiveTrial uses the stored status when there is one. The day counts report either the days
 * left in a running trial or, when none runs, the days an available trial would offer.
 * getAvailableTrialDaysForBonus turns these into a promo-days value or null.
 */
package com.pellalix.budget.app.data.repository.subscription

import com.pellalix.budget.app.data.domain.TrialPromoDays
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.emptyParameters
import org.joda.time.DateTime
import org.joda.time.Days

class TrialInfoRepository(context: Context) : Component(context) {

    private val subscriptionStatusRepository =
        provider.inject(SubscriptionStatusRepository::class, emptyParameters())

    suspend fun isActiveTrial(): Boolean {
        val status = subscriptionStatusRepository.getStatus(false)
        val subscriptionEndTime = status.subscriptionExpirationTime
        // A trial counts as active only when the status is active and flagged as a trial, and its
        // expiry is strictly in the future.
        return status.isActive &&
                status.isTrial &&
                subscriptionEndTime != null &&
                subscriptionEndTime.millis > System.currentTimeMillis()
    }

    suspend fun getRemainingTrialDays(forceRefresh: Boolean): Int? {
        val status = subscriptionStatusRepository.getStatus(forceRefresh)
        val subscriptionEndTime = status.subscriptionExpirationTime
        return if (status.isActive &&
            status.isTrial &&
            subscriptionEndTime != null &&
            subscriptionEndTime.millis > System.currentTimeMillis()
        ) {
            // Joda counts whole days, so an end 30 hours away gives 1, and a negative count is
            // clamped to 0.
            val days = Days.daysBetween(DateTime.now(), subscriptionEndTime)?.days
            return days?.takeIf { it >= 0 } ?: 0
        } else {
            if (status.isTrialAvailable) {
                status.trialDaysAvailable
            } else {
                null
            }
        }
    }

    suspend fun getAvailableTrialDaysForBonus(forceRefresh: Boolean): TrialPromoDays? {
        val status = subscriptionStatusRepository.getStatus(forceRefresh)
        // isActiveTrial reads the status again with forceRefresh false, regardless of the
        // forceRefresh passed here.
        return if (!isActiveTrial()) {
            if (status.isTrialAvailable) {
                TrialPromoDays(status.trialDaysAvailable)
            } else {
                null
            }
        } else {
            val remainingDays = getRemainingTrialDays(forceRefresh)
            if (remainingDays != null && remainingDays >= 1) {
                TrialPromoDays(remainingDays)
            } else {
                null
            }
        }
    }
}
