/*
 * List-row view of a budget transaction, mixing raw values such as ids, perform date and balance
 * change with preformatted date, time, amount, sign and result balance strings for display.
 */
package com.pellalix.budget.businessobjects.list;

import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public interface BudgetTransactionListItem {
    ID getId();
    String getDate();
    String getTime();
    ID getGroupId();
    /**
     * Boxed Integer, so the group type can be null, unlike the primitive int ids.
     */
    Integer getGroupType();

    String getDescription();

    int getStatusId();
    int getStatusColor();
    int getKindId();
    String getStatusName();
    String getBudgetItemName();
    DateTime getPerformDate();
    AccountIcon getAccountIcon();
    String getAccountName();

    String getAmountSign();
    String getPerformerName();

    BigDecimal getBalanceChangeAmount();

    int getCurrencyId();

    String getAmountFormatted();
    String getResultBalanceFormatted();
}
