/*
 * Request naming, by ID, the transaction group whose transactions are wanted.
 */
package com.pellalix.budget.serverapi.model.transactions;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.core.json.JSONModel;

public class GetTransactionsGroupRequestModel extends JSONModel
{
	public ID group_id;
}
