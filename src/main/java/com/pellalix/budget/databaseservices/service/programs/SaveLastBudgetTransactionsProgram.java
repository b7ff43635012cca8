/*
 * Save program for budget transactions. It remembers the last element of the list passed to
 * setData and then queries from that transaction's comparable perform date onward, optionally
 * within one budget; setData must run before getQuery for the date bound to apply.
 */
package com.pellalix.budget.databaseservices.service.programs;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;

import java.util.List;

public class SaveLastBudgetTransactionsProgram extends SaveProgram<BudgetTransaction, ID> {
	
	private BudgetTransaction lastTransaction;
	private final ID budgetId;
	
	public SaveLastBudgetTransactionsProgram(ID budgetId) {
		this.budgetId = budgetId;
	}
	
	@Override
	public SaveProgram<BudgetTransaction, ID> setData(List<BudgetTransaction> data) {
		if (data.size() > 0) {
			// An empty list leaves lastTransaction unchanged.
			lastTransaction = data.get(data.size() - 1);
		}
		
		return super.setData(data);
	}
	
	@Override
	public Query getQuery() {
		Query query = new Query();
		
		if (budgetId != null) {
			query.where().addStatement("BudgetId = :budgetId");
		}
		if (lastTransaction != null) {
			// The >= comparison keeps rows on the same comparable date as the last transaction;
			// for example, a last value of 5 matches rows with 5 and above.
			query.where().addStatement("PerformDateComparable >= :dateComparable");
			query.setArgument("dateComparable", lastTransaction.getPerformDateComparable());
		}
		
		
		// The argument is bound even when budgetId is null, although the placeholder appears in
		// the query only when it is set.
		query.setArgumentNullable("budgetId", budgetId);
		
		return query;
	}
	
}
