/*
 * Collects the transactions of one transaction group into a read-only view. forListTransactions
 * copies the group id, type, count, date, description and status from the first transaction. It
 * wraps each transaction in a BudgetTransactionGroupItemInfoImpl and works out whether the group
 * may be edited by asking the business service about account and budget permissions. The transfer
 * lookups then scan those wrapped items by kind id.
 */
package com.pellalix.budget.businessobjects.impl;

import com.pellalix.budget.businessobjects.info.BudgetTransactionGroupInfo;
import com.pellalix.budget.businessobjects.info.BudgetTransactionGroupItemInfo;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

public class BudgetTransactionGroupInfoImpl implements BudgetTransactionGroupInfo {
    private ID groupId;
    private int groupType;
    private int groupCount;
    private boolean isEditable = true;
    private String description;
    private DateTime dateTime;
    private int statusId;

    public static BudgetTransactionGroupInfoImpl forListTransactions(BusinessService service, List<BudgetTransaction> listTransactions) throws Exception {
        // An empty list yields null instead of a group.
        if (listTransactions.size() == 0) {
            return null;
        }
        BudgetTransaction first = listTransactions.get(0);
        BudgetTransactionGroupInfoImpl result = new BudgetTransactionGroupInfoImpl();
        result.groupId = first.groupId;
        result.groupType = first.groupType;
        result.groupCount = first.groupCount;
        // Editing starts as allowed only when the list holds the whole group. With groupCount 3
        // and two transactions it is false, and no permission calls are made.
        result.isEditable = listTransactions.size() == first.groupCount;
        result.dateTime = first.performDate;
        result.description = first.description;
        result.statusId = first.statusId;
        result.transactions = new LinkedList<BudgetTransactionGroupItemInfo>();
        // Each transaction is wrapped whatever its permissions. Once isEditable turns false it
        // stays false, and the remaining service calls are skipped.
        for (BudgetTransaction t : listTransactions) {
            result.transactions.add(new BudgetTransactionGroupItemInfoImpl(t));
            // editable only while every account and budget grants the needed permission
            if (result.isEditable) {
                // Asks for account permission id 2 on this transaction's account; the budget check
                // below then asks for budget permission id 3.
                result.isEditable = service.isAccountPermissionEnabledForMe(t.accountId, 2);
            }
            if (result.isEditable) {
                result.isEditable = service.isBudgetPermissionEnabledForMe(t.budgetId, 3);
            }
        }
        return result;
    }

    /**
     * Only forListTransactions fills this field; an instance built any other way leaves it null.
     */
    private List<BudgetTransactionGroupItemInfo> transactions;

    @Override
    public ID getGroupId() {
        return groupId;
    }

    @Override
    public int getGroupType() {
        return groupType;
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public boolean isEditable() {
        return isEditable;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public DateTime getPerformDate() {
        return dateTime;
    }

    @Override
    public int getStatusId() {
        return statusId;
    }

    @Override
    public List<BudgetTransactionGroupItemInfo> getTransactions() {
        // Returns the internal list itself, not a copy.
        return transactions;
    }

    @Override
    public BudgetTransactionGroupItemInfo getGroupItemTransferFrom() {
        // Returns the first item with kind id 5, or null when none has it.
        for (BudgetTransactionGroupItemInfo info : transactions) {
            if (info.getKindId() == 5) {
                return info;
            }
        }
        return null;
    }

    @Override
    public BudgetTransactionGroupItemInfo getGroupItemTransferTo() {
        // Returns the first item with kind id 6, or null when none has it.
        for (BudgetTransactionGroupItemInfo info : transactions) {
            if (info.getKindId() == 6) {
                return info;
            }
        }
        return null;
    }

    private static class BudgetTransactionGroupItemInfoImpl implements BudgetTransactionGroupItemInfo {
        /**
         * Each value is read straight from the wrapped transaction, so later changes to that
         * transaction show through.
         */
        private final BudgetTransaction transaction;

        private BudgetTransactionGroupItemInfoImpl(BudgetTransaction transaction) {
            this.transaction = transaction;
        }

        @Override
        public ID getId() {
            return transaction.id;
        }

        @Override
        public int getKindId() {
            return transaction.transactionKindId;
        }

        @Override
        public BigDecimal getAmount() {
            return transaction.balanceChangeAmount;
        }

        @Override
        public ID getAccountId() {
            return transaction.accountId;
        }

        @Override
        public ID getBudgetId() {
            return transaction.budgetId;
        }

        @Override
        public ID getBudgetItemId() {
            return transaction.budgetItemId;
        }
    }
}
