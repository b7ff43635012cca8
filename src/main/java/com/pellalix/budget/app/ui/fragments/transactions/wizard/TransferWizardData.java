/*
 * Holds the state of the transfer wizard. The budget is fixed at construction, and the source and
 * destination accounts and their two amounts are filled in step by step through setters. It is
 * Parcelable by writing every field into one Bundle under fixed keys with BundleUtil. The Parcel
 * constructor reads the same five keys back, so both sides must change together.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class TransferWizardData implements Parcelable {
    private static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
    private static final String KEY_ACCOUNT_FROM = "KEY_ACCOUNT_FROM";
    private static final String KEY_ACCOUNT_TO = "KEY_ACCOUNT_TO";
    private static final String KEY_AMOUNT_FROM = "KEY_AMOUNT_FROM";
    private static final String KEY_AMOUNT_TO = "KEY_AMOUNT_TO";

    /**
     * The accounts and amounts stay null until their step sets them. The source and destination
     * amounts are kept as separate values.
     */
    private ID accountFrom;
    private ID accountTo;
    private BigDecimal amountFrom;
    private BigDecimal amountTo;

    private final ID budgetId;

    public void setAccountFrom(ID accountFrom) {
        this.accountFrom = accountFrom;
    }

    public void setAccountTo(ID accountTo) {
        this.accountTo = accountTo;
    }

    public void setAmountFrom(BigDecimal amountFrom) {
        this.amountFrom = amountFrom;
    }

    public void setAmountTo(BigDecimal amountTo) {
        this.amountTo = amountTo;
    }

    public BigDecimal getAmountFrom() {
        return amountFrom;
    }

    public BigDecimal getAmountTo() {
        return amountTo;
    }

    public ID getAccountFrom() {
        return accountFrom;
    }

    public ID getAccountTo() {
        return accountTo;
    }

    public ID getBudgetId() {
        return budgetId;
    }

    public TransferWizardData(ID budgetId) {
        this.budgetId = budgetId;
    }

    /**
     * Reads the five keys that writeToParcel stores. A key added on one side must be added on the
     * other.
     */
    protected TransferWizardData(Parcel in) {
        Bundle bundle = in.readBundle();

        budgetId = BundleUtil.getId(bundle, KEY_BUDGET_ID);
        accountFrom = BundleUtil.getId(bundle, KEY_ACCOUNT_FROM);
        accountTo = BundleUtil.getId(bundle, KEY_ACCOUNT_TO);
        amountFrom = BundleUtil.getDecimal(bundle, KEY_AMOUNT_FROM);
        amountTo = BundleUtil.getDecimal(bundle, KEY_AMOUNT_TO);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();

        BundleUtil.put(bundle, KEY_BUDGET_ID, budgetId);
        BundleUtil.put(bundle, KEY_ACCOUNT_FROM, accountFrom);
        BundleUtil.put(bundle, KEY_ACCOUNT_TO, accountTo);
        BundleUtil.put(bundle, KEY_AMOUNT_FROM, amountFrom);
        BundleUtil.put(bundle, KEY_AMOUNT_TO, amountTo);

        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<TransferWizardData> CREATOR = new Creator<TransferWizardData>() {
        @Override
        public TransferWizardData createFromParcel(Parcel in) {
            return new TransferWizardData(in);
        }

        @Override
        public TransferWizardData[] newArray(int size) {
            return new TransferWizardData[size];
        }
    };
}
