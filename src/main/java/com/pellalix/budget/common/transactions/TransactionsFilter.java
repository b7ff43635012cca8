/*
 * Describes which transactions to load (paging, budget, account, performer, type and time-range
 * filters) and moves that description between Android components as a Parcelable. Writing packs
 * every field into a single Bundle under fixed string keys, and reading unpacks the same keys with
 * defaults, so both methods must stay in step when a field is added. copy, equals and getUniqueKey
 * give callers ways to duplicate, compare and key a filter, for example when caching query
 * results. isForOnlyBudgetSelectorFilter recognises the filter that selects only by budget.
 */
package com.pellalix.budget.common.transactions;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.CompareUtils;
import com.pellalix.budget.core.id.ID;

import org.joda.time.DateTime;

public class TransactionsFilter implements Parcelable {
    public int count = 100; // maximum number of records to return
    public int offset = 0; // number of records to skip
    // if true, then will return all transactions for selected category +
    // transactions for all sub-categories (if there are any)
    public boolean includeSubItems = false;
    public ID accountId;
    public Integer accountCurrencyId;
    public ID budgetId;
    public ID budgetItemId;
    public ID budgetPlanId;
    public ID performerId;
    public Integer transactionTypeId;
    public DateTime startTime;
    public DateTime endTime;
    /**
     * Another cap on records, separate from count; it defaults to 2000 both here and when the
     * Bundle lacks the key.
     */
    public int selectionLimit = 2000;


    /**
     * Reads back the single Bundle written by writeToParcel; each missing key falls back to the
     * same default the field declares, so a parcel from an older writer still yields a usable
     * filter.
     */
    private void readFromParcel(Parcel parcel) {
        Bundle bundle = parcel.readBundle();
        this.count = BundleUtil.getInteger(bundle, "count", 100);
        this.offset = BundleUtil.getInteger(bundle, "offset", 0);
        this.budgetId = BundleUtil.getId(bundle, "budgetId");
        this.budgetItemId = BundleUtil.getId(bundle, "budgetItemId");
        this.budgetPlanId = BundleUtil.getId(bundle, "budgetPlanId");
        this.accountId = BundleUtil.getId(bundle, "accountId");
        this.accountCurrencyId = BundleUtil.getInteger(bundle, "accountCurrencyId");
        this.performerId = BundleUtil.getId(bundle, "performerId");
        this.transactionTypeId = BundleUtil.getInteger(bundle, "transactionTypeId");
        this.startTime = BundleUtil.getDateTime(bundle, "startTime");
        this.endTime = BundleUtil.getDateTime(bundle, "endTime");
        // The key is "includeSubCategories", not the field name, and must match the key used in
        // writeToParcel.
        this.includeSubItems = BundleUtil.getBoolean(bundle, "includeSubCategories", false);
        this.selectionLimit = BundleUtil.getInteger(bundle, "selectionLimit", 2000);
    }

    /**
     * Every field goes through one Bundle, so the parcel holds exactly one writeBundle entry,
     * which readFromParcel consumes with one readBundle.
     */
    private void writeToParcel(Parcel parcel) {
        Bundle bundle = new Bundle();
        BundleUtil.put(bundle, "count", this.count);
        BundleUtil.put(bundle, "offset", this.offset);
        BundleUtil.put(bundle, "budgetId", this.budgetId);
        BundleUtil.put(bundle, "budgetItemId", this.budgetItemId);
        BundleUtil.put(bundle, "budgetPlanId", this.budgetPlanId);
        BundleUtil.put(bundle, "accountId", this.accountId);
        BundleUtil.put(bundle, "accountCurrencyId", this.accountCurrencyId);
        BundleUtil.put(bundle, "performerId", this.performerId);
        BundleUtil.put(bundle, "transactionTypeId", this.transactionTypeId);
        BundleUtil.put(bundle, "startTime", this.startTime);
        BundleUtil.put(bundle, "endTime", this.endTime);
        BundleUtil.put(bundle, "includeSubCategories", this.includeSubItems);
        BundleUtil.put(bundle, "selectionLimit", this.selectionLimit);
        parcel.writeBundle(bundle);
    }

    /**
     * Android uses this to rebuild filters from a Parcel; createFromParcel starts from a
     * default-constructed filter and overwrites it with the parcelled values.
     */
    public static final Parcelable.Creator<TransactionsFilter> CREATOR = new Parcelable.Creator<TransactionsFilter>() {
        @Override
        public TransactionsFilter createFromParcel( Parcel in ) {
            TransactionsFilter result = new TransactionsFilter();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public TransactionsFilter[] newArray( int arg0 ) {
            return new TransactionsFilter[arg0];
        }
    };

    /**
     * Makes copy
     *
     * @return copy
     */
    public TransactionsFilter copy() {
        // Each field is assigned directly, so the copy holds the same ID and DateTime references
        // as the original rather than new objects.
        TransactionsFilter result = new TransactionsFilter();
        result.count = this.count;
        result.offset = this.offset;
        result.budgetId = this.budgetId;
        result.budgetItemId = this.budgetItemId;
        result.includeSubItems = this.includeSubItems;
        result.budgetPlanId = this.budgetPlanId;
        result.accountId = this.accountId;
        result.accountCurrencyId = this.accountCurrencyId;
        result.performerId = this.performerId;
        result.transactionTypeId = this.transactionTypeId;
        result.startTime = this.startTime;
        result.endTime = this.endTime;
        result.selectionLimit = this.selectionLimit;
        return result;
    }

    /**
     * Checks equality
     *
     * @param o - object to compare with
     * @return equality
     */
    @Override
    public boolean equals( Object o ) {
        // Primitive fields are boxed and, like the reference fields, compared through
        // CompareUtils.objectEquals; any object that is not a TransactionsFilter gives false.
        if (o instanceof TransactionsFilter) {
            TransactionsFilter context = (TransactionsFilter) o;
            return (CompareUtils.objectEquals(this.count, context.count) &&
                    CompareUtils.objectEquals(this.offset, context.offset) &&
                    CompareUtils.objectEquals(this.budgetId, context.budgetId) &&
                    CompareUtils.objectEquals(this.budgetItemId, context.budgetItemId) &&
                    CompareUtils.objectEquals(this.includeSubItems, context.includeSubItems) &&
                    CompareUtils.objectEquals(this.budgetPlanId, context.budgetPlanId) &&
                    CompareUtils.objectEquals(this.accountId, context.accountId) &&
                    CompareUtils.objectEquals(this.accountCurrencyId, context.accountCurrencyId) &&
                    CompareUtils.objectEquals(this.performerId, context.performerId) &&
                    CompareUtils.objectEquals(this.transactionTypeId, context.transactionTypeId) &&
                    CompareUtils.objectEquals(this.startTime, context.startTime) &&
                    CompareUtils.objectEquals(this.endTime, context.endTime)
            );
        }
        return false;
    }

    /**
     * Makes unique key
     *
     * @return key
     */
    public String getUniqueKey() {
        // Builds "letter:value" pairs joined by '|'; with the default filter the key is
        // "a:100|b:0|c:null|d:null|e:false|f:null|g:null|h:null|i:null|j:null|k:null", because
        // StringBuilder writes null as "null".
        StringBuilder sb = new StringBuilder(50);
        this.append(sb, "a", this.count);
        this.append(sb, "b", this.offset);
        this.append(sb, "c", this.budgetId);
        this.append(sb, "d", this.budgetItemId);
        this.append(sb, "e", this.includeSubItems);
        this.append(sb, "f", this.budgetPlanId);
        this.append(sb, "g", this.startTime);
        this.append(sb, "h", this.endTime);
        this.append(sb, "i", this.accountId);
        this.append(sb, "j", this.performerId);
        this.append(sb, "k", this.transactionTypeId);
        return sb.toString();
    }

    /**
     * The separator is added only when something has already been appended, so the first pair has
     * no leading '|'.
     */
    private void append( StringBuilder sb, String key, Object value ) {
        if (sb.length() > 0) {
            sb.append('|');
        }
        sb.append(key).append(':').append(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // The flags argument is ignored; the Bundle-based writer does all the work.
        writeToParcel(dest);
    }

    /**
     * True only when budgetId is set, offset is zero and every other narrowing filter is null;
     * count, includeSubItems and selectionLimit do not affect the result.
     */
    public boolean isForOnlyBudgetSelectorFilter() {
        return this.budgetId != null
                && this.offset == 0
                && this.budgetItemId == null
                && this.budgetPlanId == null
                && this.accountId == null
                && this.accountCurrencyId == null
                && this.performerId == null
                && this.transactionTypeId == null
                && this.startTime == null
                && this.endTime == null;
    }
}
