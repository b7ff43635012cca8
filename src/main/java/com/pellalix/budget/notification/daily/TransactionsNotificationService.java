package com.pellalix.budget.notification.daily;

/**
 * Sticky notification plus a separate cancelable reminder.
 */
public interface TransactionsNotificationService {

    /**
     * Show static sticky notification for transactions action
     */
    void showNotification();

    /**
     * Show secondary cancelable reminder notification
     */
    void showReminder();

    /**
     * Restore sticky notification if needed and cancel secondary reminder
     */
    void restoreNotification();

    /**
     * Cancel sticky and reminder notification
     */
    void cancelNotification();

}
