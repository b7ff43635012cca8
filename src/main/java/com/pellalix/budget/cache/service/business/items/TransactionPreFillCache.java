/*
 * A cache entry for transaction pre-fill suggestions, keyed by budget, kind and maxCount.
 * cacheWrite stores those three fields and then the items list through TransactionPreFillAdapter.
 * cacheRead reads them back in the same order, so each restored item is that adapter's ValueImpl.
 */
package com.pellalix.budget.cache.service.business.items;

import com.pellalix.budget.businessobjects.other.TransactionPreFill;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.cache.service.business.adapters.TransactionPreFillAdapter;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class TransactionPreFillCache implements Cacheable {

	public ID budgetId;
	public int kindId;
	/**
	 * maxCount is only stored as part of the entry; nothing here limits items to maxCount
	 * elements.
	 */
	public int maxCount;
	public List<TransactionPreFill> items;

	@Override
	public void cacheWrite(CacheWriter writer) throws Exception {
		writer.writeId("budgetId", budgetId);
		writer.writeInt("kindId", kindId);
		writer.writeInt("maxCount", maxCount);
		writer.writeList("items", TransactionPreFillAdapter.INSTANCE, items);
	}

	@Override
	public void cacheRead(CacheReader reader) throws Exception {
		budgetId = reader.readId("budgetId");
		kindId = reader.readInt("kindId");
		maxCount = reader.readInt("maxCount");
		items = reader.readList("items", TransactionPreFillAdapter.INSTANCE);
	}

}
