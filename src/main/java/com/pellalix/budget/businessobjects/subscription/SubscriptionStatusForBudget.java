/*
 * Read-only view of a budget's subscription: a status code, four numbered status constants, and
 * flags and dates for ownership, trial, payment and access.
 */
package com.pellalix.budget.businessobjects.subscription;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public interface SubscriptionStatusForBudget {

    int STATUS_TRIAL_AVAILABLE = 1;
    int STATUS_ACTIVE = 2;
    int STATUS_PAYMENT_AWAITING = 3;
    int STATUS_PAYMENT_REQUIRED = 4;

    int getStatus();
    boolean isIAmOwner();
    boolean isTrial();
    boolean isCanPerformTransactions();
    boolean isNotPaid();
    boolean isActiveTrial();
    /**
     * Joda-Time types: access expiry is a full timestamp, while the trial end is a date without
     * time of day.
     */
    DateTime getAccessExpirationTime();
    LocalDate getTrialEndDate();
    int getTrialDaysAvailable();
}
