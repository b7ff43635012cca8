/*
 * A currency as chosen by a user, with code, name, sort position and fraction digit count.
 */
package com.pellalix.budget.businessobjects.info;

public interface UserCurrencyInfo {

    public int getCurrencyId();

    public String getCode();

    public String getName();

    public int getSortOrder();

    public int getFractionDigitsCount();

}
