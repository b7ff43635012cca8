/*
 * Request saving several transactions as one group. It holds the group ID, description, perform,
 * creation and version times, and status and type codes, with the member entries listed as
 * BudgetTransactionGroupingModel items under @Type.
 */
package com.pellalix.budget.serverapi.model.transactions;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONList;
import com.pellalix.budget.core.json.JSONModel;
import com.pellalix.budget.core.json.Type;

import org.joda.time.DateTime;

public class SaveTransactionsGroupRequestModel extends JSONModel
{
	public ID group_id;
	public String description;
	public DateTime perform_date;
	public DateTime creation_time;
	public DateTime version_time;
	public Integer status_id;
	public Integer group_type;
	
	@Type(BudgetTransactionGroupingModel.class)
	public JSONList<BudgetTransactionGroupingModel> transactions_list;
}
