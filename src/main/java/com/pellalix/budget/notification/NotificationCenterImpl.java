/*
 * Builds notification services on demand from one shared BeanContext.
 */
package com.pellalix.budget.notification;

import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.notification.daily.TransactionsNotificationService;
import com.pellalix.budget.notification.daily.impl.TransactionsNotificationServiceImpl;
import com.pellalix.budget.notification.data.DataNotificationService;
import com.pellalix.budget.notification.data.impl.DataNotificationServiceImpl;

public class NotificationCenterImpl implements NotificationCenter {
    /**
     * Passed unchanged to every service this class creates.
     */
    private final BeanContext beanContext;

    public NotificationCenterImpl(BeanContext beanContext) {
        this.beanContext = beanContext;
    }

    /**
     * Each call constructs a fresh service around the same BeanContext; nothing is cached here, so
     * repeated calls return different objects.
     */
    @Override
    public DataNotificationService getDataNotificationService() {
        return new DataNotificationServiceImpl(beanContext);
    }

    @Override
    public TransactionsNotificationService getTransactionsNotificationService() {
        return new TransactionsNotificationServiceImpl(beanContext);
    }
}
