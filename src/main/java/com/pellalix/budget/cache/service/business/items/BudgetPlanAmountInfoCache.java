/*
 * A cache entry holding the BudgetPlanAmountInfo list for one plan and transaction type, together
 * with a forceNotEmpty flag. The key fields are written first and the list last, with each element
 * passed through BudgetPlanAmountInfoAdapter. cacheRead reads them in the same order, so the
 * restored items are the adapter's ValueImpl objects rather than the instances that were cached.
 */
package com.pellalix.budget.cache.service.business.items;

import com.pellalix.budget.businessobjects.info.BudgetPlanAmountInfo;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.cache.service.business.adapters.BudgetPlanAmountInfoAdapter;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class BudgetPlanAmountInfoCache implements Cacheable {

	public ID budgetPlanId;
	public int transactionTypeId;
	public boolean forceNotEmpty;
	/**
	 * After a read these elements have getters only, since the adapter's ValueImpl offers no
	 * setters.
	 */
	public List<BudgetPlanAmountInfo> items;

	@Override
	public void cacheWrite(CacheWriter writer) throws Exception {
		writer.writeId("budgetPlanId", budgetPlanId);
		writer.writeInt("transactionTypeId", transactionTypeId);
		writer.writeBoolean("forceNotEmpty", forceNotEmpty);
		writer.writeList("items", BudgetPlanAmountInfoAdapter.INSTANCE, items);
	}

	@Override
	public void cacheRead(CacheReader reader) throws Exception {
		budgetPlanId = reader.readId("budgetPlanId");
		transactionTypeId = reader.readInt("transactionTypeId");
		forceNotEmpty = reader.readBoolean("forceNotEmpty");
		items = reader.readList("items", BudgetPlanAmountInfoAdapter.INSTANCE);
	}

}
