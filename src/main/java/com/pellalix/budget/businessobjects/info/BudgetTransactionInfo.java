/*
 * Read-only data for one budget transaction, giving status and kind both as ids and as names, plus
 * an amount and a flag for group membership.
 */
package com.pellalix.budget.businessobjects.info;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public interface BudgetTransactionInfo {

    ID getId();
    ID getAccountId();
    ID getBudgetId();
    ID getBudgetItemId();
    String getDescription();

    DateTime getDate();

    int getStatusId();
    String getStatusName();

    int getKindId();
    String getKindName();

    BigDecimal getAmount();

    boolean isFromGroup();
}
