/*
 * Preference storage for demo mode that always reports an active, non-trial subscription;
 * everything else comes from UserPrefsStorageShared.
 */
package com.pellalix.budget.core.demo.services;

import android.content.Context;

import com.pellalix.budget.databaseservices.dto.myuser.SubscriptionStatus;
import com.pellalix.budget.databaseservices.impl.UserPrefsStorageShared;

import org.joda.time.DateTime;

public class DemoUserPrefsStorage extends UserPrefsStorageShared {
    public DemoUserPrefsStorage(Context context) {
        super(context);
    }

    @Override
    public SubscriptionStatus getSubscriptionStatus() {
        SubscriptionStatus status = new SubscriptionStatus();
        status.isEnabledForNow = true;
        status.isTrialAvailable = false;
        // Each call builds a fresh status, so the three times are one year from that call and can
        // differ from each other by a few milliseconds.
        status.subscriptionExpirationTime = DateTime.now().plusYears(1);
        status.accessExpirationTime = DateTime.now().plusYears(1);
        status.notifyPaymentMissingTime = DateTime.now().plusYears(1);
        status.isTrial = false;
        status.isSubscription = false;
        status.trialDaysAvailable = 0;
        return status;
    }
}
