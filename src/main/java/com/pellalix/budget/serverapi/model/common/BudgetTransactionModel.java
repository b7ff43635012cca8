/*
 * Data holder for one budget transaction. Blank lines split its fields into four groups: identity
 * and version, the transaction's own details, who performed it and which budget item it falls
 * under, and the account side.
 */
package com.pellalix.budget.serverapi.model.common;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class BudgetTransactionModel extends JSONModel {
	public ID id;
	public ID budget_id;
	public DateTime version_time;
	
	public DateTime creation_time;
	public DateTime perform_date;
	public Integer transaction_kind_id;
	public Integer status_id;
	public String description;
	public Integer group_count;
	public Integer group_type;
	public ID group_id;
	
	public ID performer_id;
	public ID budget_item_id;
	
	/**
	 * The account currency and the value currency are held in separate fields, so
	 * transaction_value and balance_change_amount need not share a currency.
	 */
	public ID account_id;
	public Integer account_currency_id;
	public Integer value_currency_id;
	public BigDecimal transaction_value;
	public BigDecimal balance_change_amount;
}
