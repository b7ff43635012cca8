package com.pellalix.budget.app.notifications

/**
 * Fixed ids under which notifications are posted, replaced and cancelled; each must stay distinct.
 */
object NotificationIds {

    const val FRIEND_STATUS = 2377
    const val TRANSACTION_REMINDER = 12993
    const val ACCOUNTS_WIDGET = 85
    const val NEW_VERSION_AVAILABLE = 8080

}
