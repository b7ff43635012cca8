package com.pellalix.budget.app.system.components.singleton;

import com.pellalix.budget.cache.inmemory.InMemoryCache;
import com.pellalix.budget.cache.service.CacheService;
import com.pellalix.budget.databaseservices.service.DatabaseCache;
import com.pellalix.budget.syncservices.status.GlobalSyncStatusService;
import com.pellalix.budget.syncservices.trigger.SyncTriggerService;

/**
 * Хранилище сервесов - синглтонов.
 * <p/>
 * В большинстве таких сервисов, кэшируется большая часть данных системы.
 * Поэтому, вызов метода {@link #reset()} должен приводить к полной инициализации
 * системы с нуля, как после фрешего запуска приложения.
 */
public interface SingletonHolder {

    /**
     * Сбрасывает кэш.
     */
    void reset();

    /**
     * Each getter returns the instance that reset works on; SingletonHolderImpl clears caches in
     * place and never replaces these objects.
     */
    DatabaseCache getDatabaseCache();

    CacheService getCacheService();

    /**
     * SingletonHolderImpl's reset does not touch the sync trigger or status service.
     */
    SyncTriggerService getSyncTriggerService();

    GlobalSyncStatusService getGlobalSyncStatusService();

    InMemoryCache getInMemoryCache();

}
