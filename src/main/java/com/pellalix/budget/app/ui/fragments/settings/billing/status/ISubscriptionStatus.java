/*
 * Read-only view of a user's access state: whether access is active, trial availability and days,
 * subscription expiry, and any payment waiting to be made, with times as Joda DateTime.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.status;

import org.joda.time.DateTime;

public interface ISubscriptionStatus {

    boolean isActive();

    boolean isTrial();

    boolean isTrialAvailable();

    int getTrialDaysAvailable();

    boolean isSubscription();

    DateTime getSubscriptionExpirationTime();

    int getPaymentDaysAwaiting();

    DateTime getAccessExpirationTime();

    boolean isPaymentAwaiting();

}
