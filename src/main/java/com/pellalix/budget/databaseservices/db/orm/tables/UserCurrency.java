/*
 * Holds one user's setting for a currency as an AsyncSendableEntity and a Rearrangeable, with an
 * ordering rule and a dictionary check on currencyId. The Rearrangeable accessors write and read
 * the same sortOrder field that compare uses first.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.common.util.rearrange.Rearrangeable;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendableEntity;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceChecker;

import org.joda.time.DateTime;

public class UserCurrency implements AsyncSendableEntity, Rearrangeable {

    public Integer currencyId;
    public Boolean isEnabled;
    public DateTime versionTime;
    public Integer sortOrder;

    @Override
    public DateTime getVersionTime() {
        return versionTime;
    }

    @Override
    public void setVersionTime(DateTime dateTime) {
        versionTime = dateTime;
    }

    /**
     * Nulls sort first, and two nulls are equal. Otherwise sortOrder decides and currencyId breaks
     * a tie, both through CompareUtils.compareInts.
     */
    public static int compare(UserCurrency userCurrency1, UserCurrency userCurrency2) {
        if (userCurrency1 == null && userCurrency2 == null) {
            return 0;
        }

        if (userCurrency1 == null) {
            return -1;
        }

        if (userCurrency2 == null) {
            return 1;
        }

        int sortOrderCompare = CompareUtils.compareInts(userCurrency1.sortOrder, userCurrency2.sortOrder);

        if (sortOrderCompare != 0) {
            return sortOrderCompare;
        }

        return CompareUtils.compareInts(userCurrency1.currencyId, userCurrency2.currencyId);
    }

    @Override
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public void checkDictionaryReferences(DictionaryReferenceChecker checker) throws Exception {
        // Only currencyId is validated; isEnabled and sortOrder refer to no dictionary.
        checker.validateCurrency(currencyId);
    }
}
