/*
 * Collects the choices made in the transaction wizard. The kind and the budget are fixed at
 * construction, while the account, amount, currency and budget item are set as the steps complete.
 * It is Parcelable by packing every field into a single Bundle under fixed keys through
 * BundleUtil. The Parcel constructor reads the same keys back, so writeToParcel and that
 * constructor must change together whenever a field is added.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class TransactionWizardData implements Parcelable {
    private static final String KEY_KIND_ID = "KEY_KIND_ID";
    private static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
    private static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    private static final String KEY_AMOUNT = "KEY_AMOUNT";
    private static final String KEY_CURRENCY_ID = "KEY_CURRENCY_ID";
    /**
     * The only public key of the six, so other code can name the budget item value with the same
     * string.
     */
    public static final String KEY_BUDGET_ITEM_ID = "KEY_BUDGET_ITEM_ID";

    private final int kindId;   // BudgetTransactionType
    private final ID budgetId;

    /**
     * These stay null until the matching wizard step sets them.
     */
    private ID accountId;
    private BigDecimal amount;
    private Integer currencyId;
    private ID budgetItemId;

    public TransactionWizardData(int kindId, ID budgetId) {
        this.kindId = kindId;
        this.budgetId = budgetId;
    }

    public ID getBudgetId() {
        return budgetId;
    }

    public int getKindId() {
        return kindId;
    }

    public void setAccountId(ID accountId) {
        this.accountId = accountId;
    }

    public ID getAccountId() {
        return accountId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Changes only the amount and leaves any earlier currencyId in place. Use the two-argument
     * form to replace both.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setAmount(BigDecimal amount, Integer currencyId) {
        this.amount = amount;
        this.currencyId = currencyId;
    }

    public Integer getCurrencyId() {
        return currencyId;
    }

    public void setBudgetItemId(ID budgetItemId) {
        this.budgetItemId = budgetItemId;
    }

    public ID getBudgetItemId() {
        return budgetItemId;
    }

    /**
     * Rebuilds the object from the single Bundle that writeToParcel wrote. Each key here must
     * match the one used on the writing side.
     */
    protected TransactionWizardData(Parcel in) {
        Bundle bundle = in.readBundle();
        kindId = BundleUtil.getInteger(bundle, KEY_KIND_ID);
        budgetId = BundleUtil.getId(bundle, KEY_BUDGET_ID);
        accountId = BundleUtil.getId(bundle, KEY_ACCOUNT_ID);
        amount = BundleUtil.getDecimal(bundle, KEY_AMOUNT);
        currencyId = BundleUtil.getInteger(bundle, KEY_CURRENCY_ID);
        budgetItemId = BundleUtil.getId(bundle, KEY_BUDGET_ITEM_ID);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        // kindId is a primitive and is always written, so it is boxed to be stored like currencyId
        // and read back with getInteger.
        BundleUtil.put(bundle, KEY_KIND_ID, Integer.valueOf(kindId));
        BundleUtil.put(bundle, KEY_BUDGET_ID, budgetId);
        BundleUtil.put(bundle, KEY_ACCOUNT_ID, accountId);
        BundleUtil.put(bundle, KEY_AMOUNT, amount);
        BundleUtil.put(bundle, KEY_CURRENCY_ID, currencyId);
        BundleUtil.put(bundle, KEY_BUDGET_ITEM_ID, budgetItemId);

        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances, one by one or as arrays, from a Parcel.
     */
    public static final Creator<TransactionWizardData> CREATOR = new Creator<TransactionWizardData>() {
        @Override
        public TransactionWizardData createFromParcel(Parcel in) {
            return new TransactionWizardData(in);
        }

        @Override
        public TransactionWizardData[] newArray(int size) {
            return new TransactionWizardData[size];
        }
    };
}
