/*
 * Identifies a budget and a time range for summary amounts, and acts both as a cache key and as a
 * value the cache can write and read back. cacheWrite and cacheRead pass the same three fields
 * under matching tags.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.cache.manager.CacheKey;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.core.id.ID;

import org.joda.time.DateTime;

public class SummaryAmountsRequest implements CacheKey, Cacheable {
	public DateTime startTime;
	public DateTime endTime;
	public ID budgetId;
	
	@Override
	public Object[] getSubKeys() {
		// Sub-keys are listed as budget, start, end, which is a different order from the one used
		// for serialization below.
		return new Object[] {budgetId, startTime, endTime};
	}
	
	@Override
	public void cacheWrite(CacheWriter w) throws Exception {
		// The tags "st", "et" and "bud" must match the ones read back in cacheRead.
		w.writeDateTime("st", startTime);
		w.writeDateTime("et", endTime);
		w.writeId("bud", budgetId);
	}
	
	@Override
	public void cacheRead(CacheReader r) throws Exception {
		startTime = r.readDateTime("st");
		endTime = r.readDateTime("et");
		budgetId = r.readId("bud");
	}
}
