/*
 * Holds the name, currency, initial balance, balance limit and icon for a new account.
 */
package com.pellalix.budget.businessservices.businessdto;

import java.math.BigDecimal;

public class SaveNewAccountData {
	public String name;
	public Integer currencyId;
	public BigDecimal initialBalance;
	public BigDecimal balanceLimit;
	public Integer iconId;
}
