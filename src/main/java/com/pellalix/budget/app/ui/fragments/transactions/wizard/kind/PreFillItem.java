/*
 * List entry holding suggested values for a new transaction, such as account, amount and budget
 * item, plus the cached views that display them.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.kind;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

class PreFillItem implements TransactionKindSelectorAdapter.Item {
    Integer kindId;
    Integer currencyId;
    ID accountId;
    AccountIcon accountIcon;
    String accountName;
    String accountOwner;
    ID budgetId;
    ID budgetItemId;
    boolean budgetItemIsForced = false;
    CharSequence budgetItemName;
    BigDecimal amount;
    /**
     * Text shown in the row. The adapter decides visibility from amount, not from this field.
     */
    String amountValue;

    /**
     * True when at least one suggestion applies, but a forced budget item alone does not count.
     * Example: budgetItemIsForced true, budgetItemId set, accountId and amount null gives false.
     */
    boolean isHavePreFill() {
        boolean isHaveAccount = accountId != null;
        boolean isHaveBudgetItem = !budgetItemIsForced && budgetItemId != null;
        boolean isHaveAmount = amount != null;
        return isHaveAccount || isHaveBudgetItem || isHaveAmount;    }

    @Override
    public int getType() {
        return TransactionKindSelectorAdapter.VIEW_TYPE_PRE_FILL;
    }

    static class ViewHolder {
        View amountAndAccountLine;
        TextView amount;
        ImageView accountIcon;
        TextView accountName;
        TextView accountOwner;
        View budgetItemLine;
        TextView budgetItemName;
    }
}
