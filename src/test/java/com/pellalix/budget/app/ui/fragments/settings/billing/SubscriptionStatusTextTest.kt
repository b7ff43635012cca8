/*
 * Checks which title and description formatText gives for subscription statuses built in place,
 * each from a default SubscriptionStatus with only the listed fields set. The first test covers
 * statuses without current access. The second covers enabled ones, where a past payment-missing
 * notice must decide the title before the subscription or one-off purchase wording. Expected texts
 * are the app's English strings.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing

import android.app.Application
import com.pellalix.budget.app.ui.fragments.settings.billing.status.SubscriptionStatusImpl
import com.pellalix.budget.app.utils.format.ISOAppDateTimeFormat
import com.pellalix.budget.databaseservices.dto.myuser.SubscriptionStatus
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/**
 * The status block of the subscription screen: which title and description a status from the
 * server gives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscriptionStatusTextTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each call starts from a fresh SubscriptionStatus and runs setup with it as receiver, so no
     * field carries over from one case to the next; dates are formatted by ISOAppDateTimeFormat on
     * the same context.
     */
    private fun text(setup: SubscriptionStatus.() -> Unit): SubscriptionStatusText =
        formatText(context, SubscriptionStatusImpl(SubscriptionStatus().apply(setup)), ISOAppDateTimeFormat(context))

    @Test
    fun inactiveStatusShowsTrialOfferElseNoAccess() {
        // What the licence server answers: no trial, no access.
        val refused = text { }
        assertEquals("No access", refused.title)
        assertEquals("Buy a subscription to keep adding transactions.", refused.description)

        // isEnabledForNow is true, yet the expected title is the ended trial, because access
        // expired a day ago.
        val trialOver = text { isTrial = true; isEnabledForNow = true; accessExpirationTime = DateTime.now().minusDays(1) }
        assertEquals("Trial ended", trialOver.title)

        val offer = text { isTrialAvailable = true; trialDaysAvailable = 14 }
        assertEquals("Free trial available", offer.title)
        assertTrue(offer.description, offer.description.contains("14"))
    }

    @Test
    fun activeStatusShowsPaymentWarningBeforeTheKindOfAccess() {
        // isSubscription is also set, so the past payment-missing time alone must turn the title
        // to the warning.
        val awaiting = text {
            isEnabledForNow = true; isSubscription = true
            notifyPaymentMissingTime = DateTime.now().minusDays(1)
            accessExpirationTime = DateTime.now().plusDays(2)
        }
        assertEquals("Waiting for payment", awaiting.title)
        assertTrue(awaiting.description, awaiting.description.startsWith("Payment problem: access ends on"))

        val subscription = text {
            isEnabledForNow = true; isSubscription = true
            accessExpirationTime = DateTime.now().plusDays(30)
            subscriptionExpirationTime = DateTime.now().plusDays(30)
        }
        assertEquals("Subscription active", subscription.title)
        assertTrue(subscription.description, subscription.description.startsWith("Subscription renews on"))

        // Same kind of dates as a subscription but isSubscription left false, so it must read as
        // access paid up to a date.
        val bought = text {
            isEnabledForNow = true
            accessExpirationTime = DateTime.now().plusDays(300)
            subscriptionExpirationTime = DateTime.now().plusDays(300)
        }
        assertTrue(bought.description, bought.description.startsWith("Access paid until"))
    }
}
