package com.pellalix.budget.cache.service.database.services;

import com.pellalix.budget.cache.service.CacheNotFoundException;
import com.pellalix.budget.cache.service.CacheService;
import com.pellalix.budget.cache.service.database.items.CustomOrderFilterAccountsList;
import com.pellalix.budget.cache.util.CacheUtil;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.dto.account.CustomOrderFilter;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.data.AccountServiceImpl;

import java.util.List;

/**
 * Account service that answers the ordered-accounts query from the cache entry stored for the same
 * filter, and runs the database query when the cache read fails.
 */
public class AccountsServiceCached extends AccountServiceImpl {

    private final CacheService cacheService;

    public AccountsServiceCached(Data data, CacheService cacheService) {
        super(data);
        this.cacheService = cacheService;
    }

    @Override
    protected List<Account> getAllAccountsOrdered(CustomOrderFilter customOrderFilter) throws DatabaseException {
        try {
            // Fills a fresh wrapper from the entry stored under this filter.
            CustomOrderFilterAccountsList accountsList = cacheService.readCache(new CustomOrderFilterAccountsList(), customOrderFilter);
            // Any exception from the read or this check goes to CacheNotFoundException.handle
            // below; if handle returns normally, the method falls through to the database query.
            CacheUtil.checkNotNull(accountsList.list);
            return accountsList.list;
        }
        catch (Exception e) {
            CacheNotFoundException.handle(e);
        }
        // Reached only after a handled cache failure; the database result is not saved back to the
        // cache here.
        return super.getAllAccountsOrdered(customOrderFilter);
    }

}
