/*
 * A cache entry for a budget plan's items with amounts, keyed by plan id, transaction type and
 * forceNotEmpty. cacheWrite stores those three fields and then passes the data list to
 * ListBudgetItemTypeAdapter.writeList. cacheRead reads them back in the same order and rebuilds
 * the list with readList, which returns null when the stored not-null flag is false.
 */
package com.pellalix.budget.cache.service.business.items;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.cache.service.business.adapters.ListBudgetItemTypeAdapter;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.core.id.ID;

public class BudgetItemsForPlanWithAmountsCache implements Cacheable {

	public ID budgetPlanId;
	/**
	 * These are primitives, unlike the boxed fields of BudgetItemsForChooserCacheable, so they
	 * hold 0 and false until cacheRead sets them.
	 */
	public int transactionTypeId;
	public boolean forceNotEmpty;
	public ExpandableList<ListBudgetItem, ID> data;

	@Override
	public void cacheWrite(CacheWriter writer) throws Exception {
		writer.writeId("budgetPlanId", budgetPlanId);
		writer.writeInt("transactionTypeId", transactionTypeId);
		writer.writeBoolean("forceNotEmpty", forceNotEmpty);
		ListBudgetItemTypeAdapter.writeList(data, writer);
	}

	@Override
	public void cacheRead(CacheReader reader) throws Exception {
		budgetPlanId = reader.readId("budgetPlanId");
		transactionTypeId = reader.readInt("transactionTypeId");
		forceNotEmpty = reader.readBoolean("forceNotEmpty");
		data = ListBudgetItemTypeAdapter.readList(reader);
	}

}
