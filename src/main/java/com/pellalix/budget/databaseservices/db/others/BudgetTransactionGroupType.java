/*
 * Holds two int group-type codes, 1 and 2, as named constants.
 */
package com.pellalix.budget.databaseservices.db.others;

public class BudgetTransactionGroupType {
    public static final int TRANSFER = 1;
    public static final int ITEM_DIVISION = 2;
}
