/*
 * Adapts the SubscriptionStatus data object to ISubscriptionStatus. Most methods return a field or
 * call straight through. Only isActive derives a value, by combining the enabled flag with the
 * access expiration time and the device clock.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.status;

import com.pellalix.budget.databaseservices.dto.myuser.SubscriptionStatus;

import org.joda.time.DateTime;

public class SubscriptionStatusImpl implements ISubscriptionStatus {

    private final SubscriptionStatus statusValue;

    public SubscriptionStatusImpl(SubscriptionStatus statusValue) {
        this.statusValue = statusValue;
    }

    @Override
    public boolean isActive() {
        if (!statusValue.isEnabledForNow) {
            return false;
        }
        return getAccessExpirationTime().getMillis() > System.currentTimeMillis();
    }

    @Override
    public boolean isTrial() {
        return statusValue.isTrial;
    }

    @Override
    public boolean isTrialAvailable() {
        return statusValue.isTrialAvailable;
    }

    @Override
    public int getTrialDaysAvailable() {
        return statusValue.trialDaysAvailable;
    }

    @Override
    public boolean isSubscription() {
        return statusValue.isSubscription;
    }

    @Override
    public DateTime getSubscriptionExpirationTime() {
        return statusValue.subscriptionExpirationTime;
    }

    @Override
    public int getPaymentDaysAwaiting() {
        return statusValue.getPaymentDaysAwaiting();
    }

    @Override
    public DateTime getAccessExpirationTime() {
        return statusValue.accessExpirationTime;
    }

    @Override
    public boolean isPaymentAwaiting() {
        return statusValue.isPaymentAwaiting();
    }

}
