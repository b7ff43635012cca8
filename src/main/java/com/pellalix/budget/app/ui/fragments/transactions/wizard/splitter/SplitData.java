/*
 * Holds the total being split and the list of its parts. It sums the parts for the remainder the
 * splitter screen shows, and packs both values into a Bundle inside a Parcel so the state survives
 * recreation.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.splitter;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pellalix.budget.app.utils.BundleUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SplitData implements Parcelable {
    private final BigDecimal allAmount;
    private final ArrayList<SplitItem> items;

    public SplitData(BigDecimal allAmount) {
        this.allAmount = allAmount;
        items = new ArrayList<>();
    }

    /**
     * Returns the live list rather than a copy, so changes made through SplitItem setters show up
     * in getSumAmount.
     */
    public List<SplitItem> getItems() {
        return items;
    }

    public void addItem(SplitItem item) {
        items.add(item);
    }

    /**
     * ArrayList.remove drops only the first element equal to the argument. With SplitItem's
     * identity equality, that is the very instance passed in, and nothing happens if it is absent.
     */
    void removeItem(SplitItem item) {
        items.remove(item);
    }

    /**
     * Starts from zero, so an empty list sums to 0; parts of 25 and 15 give 40.
     */
    public BigDecimal getSumAmount() {
        BigDecimal sum = BigDecimal.ZERO;
        for(SplitItem item : items) {
            sum = sum.add(item.getAmount());
        }
        return sum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        BundleUtil.put(bundle, "allAmount", allAmount);
        bundle.putParcelableArrayList("items", items);
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<SplitData> CREATOR = new Parcelable.Creator<SplitData>() {
        @Override
        public SplitData createFromParcel(Parcel in) {
            return new SplitData(in);
        }

        @Override
        public SplitData[] newArray(int size) {
            return new SplitData[size];
        }
    };

    private SplitData(Parcel parcel) {
        // The class loader lets the bundle rebuild the SplitItem entries in the list.
        Bundle bundle = parcel.readBundle(SplitData.class.getClassLoader());
        allAmount = BundleUtil.getDecimal(bundle, "allAmount");
        items = bundle.getParcelableArrayList("items");
    }
}
