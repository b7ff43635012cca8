/*
 * Describes a transfer from one account and budget to another, with a separate amount for each
 * side and one shared perform time.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class SaveTransferTransactionDto {
	public ID budgetFrom;
	public ID budgetTo;
	public ID accountFrom;
	public ID accountTo;
	public BigDecimal amountFrom;
	public BigDecimal amountTo;
	public DateTime performDate;
}
