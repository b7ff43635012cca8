/*
 * Mutable field bag for saving an account, covering identity, display data, currency and balances,
 * with every field nullable.
 */
package com.pellalix.budget.databaseservices.dto.account;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class SaveAccountDto {
    public ID id;
    public String name;
    public Integer iconId;
    public Integer currencyId;
    public BigDecimal initialBalance;
    public BigDecimal balance;
    public BigDecimal balanceLimit;
    public Boolean isActive;
}
