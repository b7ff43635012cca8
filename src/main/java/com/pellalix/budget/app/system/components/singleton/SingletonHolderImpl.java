/*
 * Builds each shared cache and service once, when the holder is constructed with a Context, and
 * hands out those same instances for as long as the holder lives. All fields are final, so reset
 * never replaces an instance. It only clears the data the caches hold, and references callers
 * already have stay valid across a reset. The sync trigger and global sync status services are
 * constructed here but reset leaves them untouched.
 */
package com.pellalix.budget.app.system.components.singleton;

import android.content.Context;

import com.pellalix.budget.cache.inmemory.InMemoryCache;
import com.pellalix.budget.cache.service.CacheService;
import com.pellalix.budget.cache.service.CacheServiceImpl;
import com.pellalix.budget.databaseservices.service.DatabaseCache;
import com.pellalix.budget.databaseservices.service.dcimpl.DatabaseCacheImpl;
import com.pellalix.budget.syncservices.status.GlobalSyncStatusService;
import com.pellalix.budget.syncservices.status.GlobalSyncStatusServiceImpl;
import com.pellalix.budget.syncservices.trigger.SyncTriggerService;
import com.pellalix.budget.syncservices.trigger.impl.SyncTriggerServiceImpl;

/**
 * Хранилище сервесов - синглтонов.
 */
public class SingletonHolderImpl implements SingletonHolder {

    /**
     * Built at field initialisation, before the constructor body runs, and the only member here
     * that needs no Context.
     */
    private final DatabaseCache databaseCache = new DatabaseCacheImpl();
    private final CacheService cacheService;
    private final SyncTriggerService syncTriggerService;
    private final GlobalSyncStatusService globalSyncStatusService;
    private final InMemoryCache inMemoryCache;

    public SingletonHolderImpl(Context context) {
        cacheService = new CacheServiceImpl(context);
        syncTriggerService = new SyncTriggerServiceImpl(context);
        globalSyncStatusService = new GlobalSyncStatusServiceImpl(context);
        inMemoryCache = new InMemoryCache(context);
    }

    /**
     * Clears the three caching members in turn. SyncTriggerService and GlobalSyncStatusService
     * keep whatever state they have.
     */
    @Override
    public void reset() {
        cacheService.resetCache();
        databaseCache.resetWorkerCaches();
        inMemoryCache.clear();
    }

    @Override
    public DatabaseCache getDatabaseCache() {
        return databaseCache;
    }

    @Override
    public CacheService getCacheService() {
        return cacheService;
    }

    @Override
    public SyncTriggerService getSyncTriggerService() {
        return syncTriggerService;
    }

    @Override
    public GlobalSyncStatusService getGlobalSyncStatusService() {
        return globalSyncStatusService;
    }

    @Override
    public InMemoryCache getInMemoryCache() {
        return inMemoryCache;
    }

}
