/*
 * Cache record pairing an account ordering filter with the accounts it produced, so both are
 * stored and restored as one item.
 */
package com.pellalix.budget.cache.service.database.items;

import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.cache.service.database.adapters.OrmAdapters;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.dto.account.CustomOrderFilter;

import java.util.List;

// Обертка для сохранения
public class CustomOrderFilterAccountsList implements Cacheable {

    public CustomOrderFilter customOrderFilter;
    public List<Account> list;

    @Override
    public void cacheWrite(CacheWriter writer) throws Exception {
        // The filter is written through its own Cacheable logic, the list entries through the
        // shared ACCOUNT adapter.
        writer.writeCacheable("customOrderFilter", customOrderFilter);
        writer.writeList("list", OrmAdapters.ACCOUNT, this.list);
    }

    @Override
    public void cacheRead(CacheReader reader) throws Exception {
        // Keys must match those used in cacheWrite; a fresh CustomOrderFilter is passed in as the
        // object for the reader to fill.
        this.customOrderFilter = reader.readCacheable("customOrderFilter", new CustomOrderFilter());
        this.list = reader.readList("list", OrmAdapters.ACCOUNT);
    }

}
