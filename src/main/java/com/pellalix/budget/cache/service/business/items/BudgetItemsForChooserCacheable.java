/*
 * A cache entry for the budget items shown in a chooser, keyed by budget, type and whether
 * remaining amounts are calculated. The three key fields are written and read first. The item list
 * then goes through ListBudgetItemTypeAdapter's writeList and readList, which store it under
 * "list" behind a not-null flag.
 */
package com.pellalix.budget.cache.service.business.items;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.cache.service.business.adapters.ListBudgetItemTypeAdapter;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.core.id.ID;

public class BudgetItemsForChooserCacheable implements Cacheable {

	public ID budgetId;
	public Integer typeId;
	/**
	 * typeId and calculateRemainingAmounts are boxed types, so they can hold null, unlike the
	 * primitive fields of the other entries.
	 */
	public Boolean calculateRemainingAmounts;
	public ExpandableList<ListBudgetItem, ID> items;

	@Override
	public void cacheWrite(CacheWriter writer) throws Exception {
		writer.writeId("budgetId", budgetId);
		writer.writeInt("typeId", typeId);
		writer.writeBoolean("calculateRemainingAmounts", calculateRemainingAmounts);
		ListBudgetItemTypeAdapter.writeList(items, writer);
	}

	@Override
	public void cacheRead(CacheReader reader) throws Exception {
		budgetId = reader.readId("budgetId");
		typeId = reader.readInt("typeId");
		calculateRemainingAmounts = reader.readBoolean("calculateRemainingAmounts");
		items = ListBudgetItemTypeAdapter.readList(reader);
	}

}
