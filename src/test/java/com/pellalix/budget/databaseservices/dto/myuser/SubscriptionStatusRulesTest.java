/*
 * Each case builds a bare SubscriptionStatus and sets only the fields it needs, with times
 * relative to DateTime.now(). It then asks the status itself, or a SubscriptionStatusImpl wrapped
 * around it. The offsets, from a minute to days, keep the results steady while the test runs.
 */
package com.pellalix.budget.databaseservices.dto.myuser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.budget.app.ui.fragments.settings.billing.status.SubscriptionStatusImpl;

import org.joda.time.DateTime;
import org.junit.Test;

/**
 * The stored status the gates read: whether transactions may be recorded, whether a payment is
 * awaited, and whether the subscription screen counts it as active.
 */
public class SubscriptionStatusRulesTest {

    @Test
    public void actionsNeedAnUnusedTrialOrAccessThatHasNotExpired() {
        // With no field set, actions are refused and the screen shows no active subscription.
        SubscriptionStatus refused = new SubscriptionStatus();
        assertFalse(refused.canPerformActions());
        assertFalse(new SubscriptionStatusImpl(refused).isActive());

        SubscriptionStatus trial = new SubscriptionStatus();
        trial.isTrialAvailable = true;
        // An available trial allows actions even though access ended three days ago.
        trial.accessExpirationTime = DateTime.now().minusDays(3);
        assertTrue(trial.canPerformActions());

        SubscriptionStatus expired = new SubscriptionStatus();
        expired.isEnabledForNow = true;
        expired.accessExpirationTime = DateTime.now().minusMinutes(1);
        // Being enabled does not outlast an expiration a minute in the past.
        assertFalse(expired.canPerformActions());
        assertFalse(new SubscriptionStatusImpl(expired).isActive());

        SubscriptionStatus paid = new SubscriptionStatus();
        paid.accessExpirationTime = DateTime.now().plusDays(1);
        assertTrue(paid.canPerformActions());
        // Access alone is not active on the subscription screen unless the server enables it.
        assertFalse(new SubscriptionStatusImpl(paid).isActive());
        paid.isEnabledForNow = true;
        assertTrue(new SubscriptionStatusImpl(paid).isActive());
    }

    @Test
    public void paymentIsAwaitedOnlyBetweenTheNoticeAndTheEndOfAccess() {
        SubscriptionStatus status = new SubscriptionStatus();
        status.accessExpirationTime = DateTime.now().plusDays(2);
        // Access runs two more days but no notice time is set, so nothing is awaited.
        assertFalse(status.isPaymentAwaiting());

        status.notifyPaymentMissingTime = DateTime.now().minusHours(1);
        assertTrue(status.isPaymentAwaiting());

        status.notifyPaymentMissingTime = DateTime.now().plusHours(1);
        // A notice still an hour ahead does not count yet.
        assertFalse(status.isPaymentAwaiting());

        status.notifyPaymentMissingTime = DateTime.now().minusDays(5);
        status.accessExpirationTime = DateTime.now().minusDays(1);
        // Once access has ended, even a past notice no longer counts as awaiting payment.
        assertFalse(status.isPaymentAwaiting());
    }
}
