/*
 * A cache entry that pairs an AccountFilter with a list of IDs. cacheWrite stores the enum and the
 * list under fixed keys, and cacheRead restores both from the same keys, reading the enum through
 * its AccountFilter class.
 */
package com.pellalix.budget.cache.service.business.items;

import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.cache.manager.ValueTypes;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class AccountsFilterCacheable implements Cacheable {

	public AccountFilter accountFilter;
	public List<ID> ids;

	@Override
	public void cacheWrite(CacheWriter writer) throws Exception {
		writer.writeEnum("accountFilter", accountFilter);
		// Each ID goes through ValueTypes.ID_2, and cacheRead must use the same value type for the
		// list to decode.
		writer.writeList("ids", ValueTypes.ID_2, ids);
	}

	@Override
	public void cacheRead(CacheReader reader) throws Exception {
		accountFilter = reader.readEnum("accountFilter", AccountFilter.class);
		ids = reader.readList("ids", ValueTypes.ID_2);
	}
}
