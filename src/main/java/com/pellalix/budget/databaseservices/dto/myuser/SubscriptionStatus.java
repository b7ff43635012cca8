/*
 * Snapshot of a user's access state: trial and subscription flags plus three timestamps, which its
 * methods compare against the current clock.
 */
package com.pellalix.budget.databaseservices.dto.myuser;

import com.pellalix.budget.databaseservices.util.IntervalMillis;

import org.joda.time.DateTime;

public class SubscriptionStatus {
    public boolean isEnabledForNow = false;
    public boolean isTrialAvailable = false;
    public boolean isTrial = false;
    public boolean isSubscription = false;
    public int trialDaysAvailable = 0;
    public DateTime accessExpirationTime;
    public DateTime notifyPaymentMissingTime;
    public DateTime subscriptionExpirationTime;

    /**
     * Trial availability alone permits actions; otherwise access must expire strictly after now,
     * and a null expiration denies.
     */
    public boolean canPerformActions() {
        if (isTrialAvailable) {
            return true;
        } else {
            return (accessExpirationTime != null && accessExpirationTime.getMillis() > System.currentTimeMillis());
        }
    }

    public boolean isTrialAvailable() {
        return isTrialAvailable;
    }

    public int getTrialDaysAvailable() {
        return trialDaysAvailable;
    }

    /**
     * True only inside the window after the payment reminder time and before access expires; if
     * either timestamp is null, the result is false.
     */
    public boolean isPaymentAwaiting() {
        if (notifyPaymentMissingTime != null && accessExpirationTime != null) {
            DateTime now = DateTime.now();
            return notifyPaymentMissingTime.getMillis() < now.getMillis() && accessExpirationTime.getMillis() > now.getMillis();
        } else {
            return false;
        }
    }

    public DateTime getAccessExpirationTime() {
        return accessExpirationTime;
    }

    /**
     * Days from now to accessExpirationTime as computed by IntervalMillis, narrowed from its
     * getDays result to int.
     */
    public int getPaymentDaysAwaiting() {
        IntervalMillis intervalMillis = new IntervalMillis(DateTime.now(), accessExpirationTime);
        return (int) intervalMillis.getDays();
    }
}
