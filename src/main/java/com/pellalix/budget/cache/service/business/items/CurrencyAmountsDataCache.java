/*
 * A cache entry for currency amount totals: it stores the SummaryAmountsRequest they were computed
 * for, a transaction type and the resulting CurrencyAmountsData. The request is Cacheable itself
 * and is written as a nested object, while data goes through CurrencyAmountsDataAdapter.
 */
package com.pellalix.budget.cache.service.business.items;

import com.pellalix.budget.businessobjects.statistics.CurrencyAmountsData;
import com.pellalix.budget.businessservices.businessdto.SummaryAmountsRequest;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.cache.service.business.adapters.CurrencyAmountsDataAdapter;

public class CurrencyAmountsDataCache implements Cacheable {

	public SummaryAmountsRequest request;
	public Integer transactionTypeId;
	public CurrencyAmountsData data;
	
	@Override
	public void cacheWrite(CacheWriter writer) throws Exception {
		writer.writeCacheable("request", request);
		writer.writeInt("transactionTypeId", transactionTypeId);
		writer.writeObject("data", CurrencyAmountsDataAdapter.INSTANCE, data);
	}

	@Override
	public void cacheRead(CacheReader reader) throws Exception {
		// A fresh SummaryAmountsRequest is passed in as the instance that readCacheable fills from
		// the "request" entry.
		request = reader.readCacheable("request", new SummaryAmountsRequest());
		transactionTypeId = reader.readInt("transactionTypeId");
		data = reader.readObject("data", CurrencyAmountsDataAdapter.INSTANCE);
	}

}
