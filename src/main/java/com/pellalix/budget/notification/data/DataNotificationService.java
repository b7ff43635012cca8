package com.pellalix.budget.notification.data;

import com.pellalix.budget.core.id.ID;

/**
 * Signals that the data behind the given ID changed, one method per entity kind.
 */
public interface DataNotificationService {

    /**
     * notify about change user account info
     */
    void notifyUserAccount(ID userAccountId);

    /**
     * notify about change account
     */
    void notifyAccount(ID accountId);

    /**
     * notify about change budget
     */
    void notifyBudget(ID budgetId);

}
