/*
 * Holds one transaction-type record plus static helpers keyed by the type constants: a list of
 * types, a display name, an icon, a string key and sign rules for statistics. Only EXPENSE and
 * INCOME get a name and a specific icon; the other types get an empty string and the default
 * drawable.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import android.content.Context;

import com.pellalix.budget.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BudgetTransactionType {

    public Integer id;
    public Integer nameId;
    public Boolean canBePlanned;
    public Integer sortOrder;

    public Long rowVer;

    /**
     * Разход
     */
    public static final int EXPENSE = 1;

    /**
     * Доход
     */
    public static final int INCOME = 2;

    /**
     * Перенос
     */
    public static final int TRANSFER = 3;

    /**
     * Инвестиции
     */
    public static final int INVESTMENTS = 4;

    /**
     * Выплаты прибыли
     */
    public static final int PROFIT_PAYMENTS = 5;

    /**
     * Сервисные транзакции
     */
    public static final int SERVICE_TRANSACTIONS = 6;

    /**
     * Lists five of the six types in constant order, leaving out SERVICE_TRANSACTIONS. The list is
     * rebuilt on each call and cannot be modified.
     */
    public static List<Integer> getAll() {
        List<Integer> result = new ArrayList<>();
        result.add(EXPENSE);
        result.add(INCOME);
        result.add(TRANSFER);
        result.add(INVESTMENTS);
        result.add(PROFIT_PAYMENTS);
        return Collections.unmodifiableList(result);
    }

    public static String getName(int typeId, Context context) {
        String resultString;

        switch (typeId) {
            case EXPENSE:
                resultString = context.getString(R.string.Fragment_BudgetPlan_Expenses);
                break;
            case INCOME:
                resultString = context.getString(R.string.Fragment_BudgetPlan_Incomes);
                break;
            // TRANSFER, INVESTMENTS, PROFIT_PAYMENTS, SERVICE_TRANSACTIONS and unknown ids all get
            // an empty string, not null.
            default:
                resultString = "";
        }

        return resultString;
    }

    public static int getIconResource(int typeId) {
        int resultInt;

        switch (typeId) {
            case EXPENSE:
                resultInt = R.drawable.ic_transaction_kind_expense_black_24dp;
                break;
            case INCOME:
                resultInt = R.drawable.ic_transaction_kind_income_black_24dp;
                break;
            default:
                resultInt = R.drawable.ic_transaction_kind_unknown_black_24dp;
        }

        return resultInt;
    }

    /**
     * Prefixes the id, so type 2 becomes "type_2".
     */
    public static String idToKey(int id) {
        return "type_" + id;
    }

    /**
     * Null passes through unchanged. For EXPENSE the amount is negated, so 40 becomes -40 and -40
     * becomes 40, while every other type gets back the same instance.
     */
    public static BigDecimal normalizeAmountForDisplay(int typeId, BigDecimal amount) {

        if (amount == null) {
            return null;
        }

        if (isNegateForStatistics(typeId)) {
            return amount.negate();
        }

        return amount;
    }

    public static boolean isNegateForStatistics(int typeId) {
        return typeId == EXPENSE;
    }

    public static boolean isOverNegative(int typeId) {
        return typeId == EXPENSE;
    }

    public static boolean isMorePreferred(int typeId) {
        return typeId == INCOME;
    }

}
