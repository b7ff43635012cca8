/*
 * One summary row: the summed amount for a single currency, given both as id and as code.
 */
package com.pellalix.budget.businessobjects.list;

import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeable;

import java.math.BigDecimal;

public interface AccountsSummaryItem extends CurrencyArrangeable {

    int getCurrencyId();

    BigDecimal getSumAmount();

    String getCurrencyCode();
}
