/*
 * Declares read accessors for a user: id, name parts and a currency id, offered both as int and as
 * nullable Integer.
 */
package com.pellalix.budget.businessobjects;

import com.pellalix.budget.core.id.ID;

public interface MyUser {
    ID getId();

    String getFirstName();

    String getLastName();

    String getFullName();

    boolean isDefaultCurrencySet();

    int getMyCurrencyId();

    Integer getMyCurrencyIdOrNull();
}
