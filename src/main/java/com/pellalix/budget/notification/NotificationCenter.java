/*
 * Gives access to the data and transactions notification services through two getters.
 */
package com.pellalix.budget.notification;

import com.pellalix.budget.notification.daily.TransactionsNotificationService;
import com.pellalix.budget.notification.data.DataNotificationService;

public interface NotificationCenter {
    DataNotificationService getDataNotificationService();

    TransactionsNotificationService getTransactionsNotificationService();
}
