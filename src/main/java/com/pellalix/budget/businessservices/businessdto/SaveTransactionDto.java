/*
 * Describes one transaction to save: an amount in the account currency and a cost amount in a
 * separate cost currency, together with account, budget, budget item, kind, own id and perform
 * time.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class SaveTransactionDto {
	public Integer accountCurrency;
	public Integer costCurrency;
	public DateTime performDate;
	public BigDecimal amount;
	public BigDecimal costAmount;
	public String description;
	public ID accountId;
	public ID budgetId;
	public ID budgetItemId;
	public ID id;
	public Integer transactionKindId;
}
