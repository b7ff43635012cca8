package com.pellalix.budget.common;

import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.dto.account.CustomOrderFilter;

/**
 * Fixed variants that both the screens and the cache invalidator use, so the invalidator fills
 * exactly the caches the screens read.
 */
public class Spec {

    private Spec() {

    }

    /**
     * Account orderings of the transaction wizard: each narrows the recent-usage count to one
     * transaction kind; Others applies no narrowing.
     */
    public enum CustomOrderFilterType {
        Income(BudgetTransactionKind.INCOME),
        Cost(BudgetTransactionKind.COST),
        TransferFrom(BudgetTransactionKind.TRANSFER_FROM),
        TransferTo(BudgetTransactionKind.TRANSFER_TO),
        Commission(BudgetTransactionKind.COMMISSION),
        Others(null);

        public final Integer transactionKindId;

        CustomOrderFilterType(Integer transactionKindId) {
            this.transactionKindId = transactionKindId;
        }

        public void apply(CustomOrderFilter filter) {
            filter.transactionKindId = transactionKindId;
        }
    }

    /**
     * Transaction types a plan holds amounts for.
     */
    public enum PlannedTransactionType {
        Expense(BudgetTransactionType.EXPENSE),
        Income(BudgetTransactionType.INCOME);

        public final int transactionTypeId;

        PlannedTransactionType(int transactionTypeId) {
            this.transactionTypeId = transactionTypeId;
        }
    }

    /**
     * Pre-filled transaction suggestions of the kind selector: the kind and how many are shown.
     */
    public enum TransactionPreFill {
        Cost(BudgetTransactionKind.COST, 3),
        Income(BudgetTransactionKind.INCOME, 3);

        public final int kindId;
        public final int maxCount;

        TransactionPreFill(int kindId, int maxCount) {
            this.kindId = kindId;
            this.maxCount = maxCount;
        }
    }
}
