/*
 * Criteria for listing transactions: a time window from start_time to end_time, and filters on
 * budget, item, type, currency, account, plan and performer. It also holds offset and max_count
 * for paging.
 */
package com.pellalix.budget.serverapi.model.transactions;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

import org.joda.time.DateTime;

public class GetTransactionsRequestModel extends JSONModel
{
	public DateTime start_time;
	public DateTime end_time;
	public ID budget_id;
	public ID budget_item_id;
	public Boolean include_sub_items;
	public Integer transaction_type_id;
	public Integer account_currency_id;
	public ID account_id;
	public ID budget_plan_id;
	public ID performer_id;
	public Integer offset;
	public Integer max_count;
}
