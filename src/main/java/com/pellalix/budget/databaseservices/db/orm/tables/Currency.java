/*
 * Holds one currency record with formatting flags and orders currencies for display.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import com.pellalix.budget.common.util.CompareUtils;

public class Currency {

    public Integer id;
    public String code;
    public String mark;
    public Integer fractionDigits;
    public String shortNativeName;
    public String defaultFormat;
    public Integer sortOrder;
    public Integer nameId;

    /**
     * Of these defaults only the mark flag starts true; the getters below fall back to the same
     * values when a field has been set to null.
     */
    public Boolean formatCodeAtStart = false;
    public Boolean formatMarkAtStart = true;
    public Boolean formatShortNativeNameAtStart = false;

    public Long rowVer;

    public static final int USD = 1;

    public static final int EUR = 2;

    public static final int UAH = 32;

    public boolean isFormatCodeAtStart() {
        return formatCodeAtStart != null ? formatCodeAtStart : false;
    }

    public boolean isFormatMarkAtStart() {
        return formatMarkAtStart != null ? formatMarkAtStart : true;
    }

    public boolean isFormatShortNativeNameAtStart() {
        return formatShortNativeNameAtStart != null ? formatShortNativeNameAtStart : false;
    }

    /**
     * Null currencies sort before any non-null one, and two nulls are equal. Otherwise sortOrder
     * decides and id breaks a tie, both through CompareUtils.compareInts. The signature fits
     * Comparator<Currency> through a method reference.
     */
    public static int compare(Currency currency1, Currency currency2) {
        if (currency1 == null && currency2 == null) {
            return 0;
        }

        if (currency1 == null) {
            return -1;
        }

        if (currency2 == null) {
            return 1;
        }

        int sortOrderCompare = CompareUtils.compareInts(currency1.sortOrder, currency2.sortOrder);

        if (sortOrderCompare != 0) {
            return sortOrderCompare;
        }

        return CompareUtils.compareInts(currency1.id, currency2.id);
    }
}
