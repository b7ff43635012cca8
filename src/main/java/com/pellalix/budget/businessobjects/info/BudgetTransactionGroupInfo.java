/*
 * Read-only data for a group of transactions: id, type, status, perform date, description, a
 * count, and the member items. It also exposes two items named as transfer endpoints, and an
 * editable flag.
 */
package com.pellalix.budget.businessobjects.info;

import com.pellalix.budget.core.id.ID;

import java.util.List;

import org.joda.time.DateTime;

public interface BudgetTransactionGroupInfo {

    ID getGroupId();

    int getGroupType();

    int getStatusId();

    DateTime getPerformDate();

    String getDescription();

    int getGroupCount();

    List<BudgetTransactionGroupItemInfo> getTransactions();

    BudgetTransactionGroupItemInfo getGroupItemTransferFrom();

    BudgetTransactionGroupItemInfo getGroupItemTransferTo();

    boolean isEditable();
}
