/*
 * Account service that runs the normal ordered-accounts query and then saves the result in the
 * cache, keyed by the filter used. AccountsServiceCached reads that entry back under the same
 * filter, so both sides must key by the same filter object.
 */
package com.pellalix.budget.cache.service.database.services;

import com.pellalix.budget.cache.service.CacheService;
import com.pellalix.budget.cache.service.database.items.CustomOrderFilterAccountsList;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.dto.account.CustomOrderFilter;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.data.AccountServiceImpl;

import java.util.List;

public class AccountsServiceCacheable extends AccountServiceImpl {

    private final CacheService cacheService;

    public AccountsServiceCacheable(Data data, CacheService cacheService) {
        super(data);
        this.cacheService = cacheService;
    }

    @Override
    protected List<Account> getAllAccountsOrdered(CustomOrderFilter filter) throws DatabaseException {
        // The database result is returned unchanged; the cache receives the same list object
        // inside a wrapper together with the filter.
        List<Account> list = super.getAllAccountsOrdered(filter);
        CustomOrderFilterAccountsList accountsList = new CustomOrderFilterAccountsList();
        accountsList.customOrderFilter = filter;
        accountsList.list = list;

        cacheService.saveCache(accountsList, filter);

        return list;
    }

}
