/*
 * Lets ListBudgetItemAmount serialize itself through the adapter interface. writeObject calls the
 * object's own cacheWrite, and readObject builds an empty instance with the no-argument
 * constructor and fills it with cacheRead, so the field layout is defined only in
 * ListBudgetItemAmount.
 */
package com.pellalix.budget.cache.service.business.adapters;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItemAmount;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheTypeAdapter;
import com.pellalix.budget.cache.manager.CacheWriter;

public class ListBudgetItemAmountAdapter implements CacheTypeAdapter<ListBudgetItemAmount> {

	public static final CacheTypeAdapter<ListBudgetItemAmount> INSTANCE = new ListBudgetItemAmountAdapter();
	
	@Override
	public Class<ListBudgetItemAmount> getType() {
		return ListBudgetItemAmount.class;
	}

	@Override
	public void writeObject(CacheWriter writer, ListBudgetItemAmount object) throws Exception {
		object.cacheWrite(writer);
	}

	@Override
	public ListBudgetItemAmount readObject(CacheReader reader) throws Exception {
		ListBudgetItemAmount value = new ListBudgetItemAmount();
		value.cacheRead(reader);
		return value;
	}

}
