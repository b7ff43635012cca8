/*
 * Describes an edit to an existing transfer: the from and to ids, the accounts, budgets and
 * amounts on each side, plus the perform time, description, status and group id.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class UpdateTransferDto {
	public ID fromId;
	public ID toId;
	public BigDecimal amountFrom;
	public BigDecimal amountTo;
	public DateTime performDate;
	public ID accountFromId;
	public ID accountToId;
	public ID budgetFromId;
	public ID budgetToId;
	public String description;
	public Integer statusId;
	public ID groupId;
}
