/*
 * Holder for a budget's subscription status, filled through public fields. Most getters return the
 * fields as stored, while isActiveTrial and isNotPaid derive their answers.
 */
package com.pellalix.budget.businessobjects.impl;

import com.pellalix.budget.businessobjects.subscription.SubscriptionStatusForBudget;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class SubscriptionStatusForBudgetImpl implements SubscriptionStatusForBudget {
    public int status;
    public boolean isIAmOwner;
    public boolean isCanPerformTransactions;
    public int trialDaysAvailable;
    public DateTime accessExpirationTime;
    public boolean isTrial = false;
    public DateTime trialEndDateTime;
    /**
     * trialEndDate is stored separately from trialEndDateTime, and isActiveTrial reads only
     * trialEndDateTime.
     */
    public LocalDate trialEndDate;

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean isIAmOwner() {
        return isIAmOwner;
    }

    @Override
    public boolean isCanPerformTransactions() {
        return isCanPerformTransactions;
    }

    @Override
    public int getTrialDaysAvailable() {
        return trialDaysAvailable;
    }

    @Override
    public DateTime getAccessExpirationTime() {
        return accessExpirationTime;
    }

    @Override
    public boolean isTrial() {
        return isTrial;
    }

    @Override
    public boolean isActiveTrial() {
        // Needs isTrial and a non-null end time later than the system clock. An end time one hour
        // ahead gives true; one already passed gives false.
        if (isTrial) {
            if ((trialEndDateTime != null) && (trialEndDateTime.getMillis() > System.currentTimeMillis())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LocalDate getTrialEndDate() {
        return trialEndDate;
    }

    @Override
    public boolean isNotPaid() {
        // True only for status codes 3 and 4; any other status, including the default 0, gives
        // false.
        return (status == 3)
                || (status == 4);
    }
}
