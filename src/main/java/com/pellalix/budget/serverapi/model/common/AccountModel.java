/*
 * Data holder for an account, made only of public mutable fields, each of a reference type so that
 * any of them may be null.
 */
package com.pellalix.budget.serverapi.model.common;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class AccountModel extends JSONModel {
	public ID id;
	public ID owner_id;
	public Integer icon_id;
	public String name;
	/**
	 * BigDecimal keeps balance and balance_limit as exact decimals, free of binary floating-point
	 * rounding.
	 */
	public BigDecimal balance;
	public BigDecimal balance_limit;
	public Integer currency_id;
	public Boolean is_active;
	public DateTime creation_date;
	public DateTime version_time;
}
