/*
 * One part of a split: an amount, the budget item it goes to, and an optional comment. It is
 * mutable because the splitter screen writes amount and comment edits straight into it. It travels
 * between screens and through saved state as a Parcel that holds a Bundle.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.splitter;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class SplitItem implements Parcelable {
    private BigDecimal amount;
    private ID budgetItemId;
    /**
     * The public constructor does not set this, so it starts as null there.
     */
    private String comment;

    public SplitItem(
            BigDecimal amount,
            ID budgetItemId) {
        this.amount = amount;
        this.budgetItemId = budgetItemId;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setBudgetItemId(ID budgetItemId) {
        this.budgetItemId = budgetItemId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public ID getBudgetItemId() {
        return budgetItemId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Reads the same three keys that writeToParcel writes. Both sides must change together, or
     * fields come back missing after a round trip.
     */
    private SplitItem(Parcel parcel) {
        Bundle bundle = parcel.readBundle(SplitItem.class.getClassLoader());
        amount = BundleUtil.getDecimal(bundle, "amount");
        budgetItemId = BundleUtil.getId(bundle, "budgetItemId");
        comment = BundleUtil.getString(bundle, "comment");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        BundleUtil.put(bundle, "amount", amount);
        BundleUtil.put(bundle, "budgetItemId", budgetItemId);
        BundleUtil.put(bundle, "comment", comment);
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<SplitItem> CREATOR = new Parcelable.Creator<SplitItem>() {
        @Override
        public SplitItem createFromParcel(Parcel in) {
            return new SplitItem(in);
        }

        @Override
        public SplitItem[] newArray(int size) {
            return new SplitItem[size];
        }
    };
}
