/*
 * Request naming the single transaction to fetch by its ID.
 */
package com.pellalix.budget.serverapi.model.transactions;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

public class GetTransactionByIdRequestModel extends JSONModel
{
	public ID transaction_id;
}
