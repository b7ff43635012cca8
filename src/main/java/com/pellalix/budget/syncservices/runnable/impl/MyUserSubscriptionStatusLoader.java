/*
 * Loads the current user's subscription status from the server and copies each response field into
 * a SubscriptionStatus. It stores that status through the my-user database service, posts a
 * DataChanged message for MyUserSubscriptionStatus, and returns the same object. Every call goes
 * to the server; nothing is cached here.
 */
package com.pellalix.budget.syncservices.runnable.impl;

import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.dto.myuser.SubscriptionStatus;
import com.pellalix.budget.serverapi.model.billing.GetSubscriptionStatusResponseModel;

public class MyUserSubscriptionStatusLoader {

    public SubscriptionStatus forceLoad(BeanContext beanContext) throws Exception {
        GetSubscriptionStatusResponseModel response = beanContext.getServerApi().getSubscriptionStatus();

        SubscriptionStatus status = new SubscriptionStatus();
        // is_active is the one field stored under a different name: it becomes isEnabledForNow.
        status.isEnabledForNow = response.is_active;
        status.isTrialAvailable = response.is_trial_available;
        status.subscriptionExpirationTime = response.subscription_expiration_time;
        status.accessExpirationTime = response.access_expiration_time;
        status.notifyPaymentMissingTime = response.notify_payment_missing_time;
        status.isTrial = response.is_trial;
        status.isSubscription = response.is_subscription;
        status.trialDaysAvailable = response.trial_days_available;

        // The status is saved before the message is posted, so listeners that read the database on
        // DataChanged see the new status. If the request or the save throws, no message is sent.
        beanContext.getDatabaseService().getMyUserService().setSubscriptionStatus(status);

        beanContext.getMessagingService().newMessage()
                .withAction(MsgAction.DataChanged)
                .withDataType(MsgDataType.MyUserSubscriptionStatus)
                .send();

        return status;
    }

}
