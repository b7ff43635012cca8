/*
 * Holds the data for saving a transfer as public fields: the group, the source and target account,
 * budget and transaction IDs, the perform date, separate from and to amounts, a description and a
 * status.
 */
package com.pellalix.budget.businessservices.impl.dto;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class SaveTransferDtoInner
{
	public ID groupId;
	public ID accountFrom;
	public ID budgetFrom;
	public ID accountTo;
	public ID budgetTo;
	public ID idFrom;
	public ID idTo;
	public DateTime performDate;
	public BigDecimal amountFrom;
	public BigDecimal amountTo;
	public String description;
	public Integer statusId;
}
