/*
 * Turns CacheManager calls into a save-or-read service. Saves are given a 48-hour lifetime and
 * never throw. Reads throw CacheNotFoundException for a missing, expired or failing entry, so
 * callers handle one exception for every miss. The manager is tied to a folder under the app cache
 * directory and to the app's version text.
 */
package com.pellalix.budget.cache.service;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.cache.manager.Cache;
import com.pellalix.budget.cache.manager.CacheExpiredException;
import com.pellalix.budget.cache.manager.CacheManager;
import com.pellalix.budget.cache.manager.CacheManagerFactory;
import com.pellalix.budget.cache.manager.Cacheable;

import java.io.File;

/**
 * Implementation for {@link CacheService}
 */
public class CacheServiceImpl implements CacheService {

    private final CacheManager cacheManager;

    /**
     * Passed to Cache.forHours by saveCache, so every entry saved through this service gets 48
     * hours.
     */
    private static int DEFAULT_HOURS = 48;

    public CacheServiceImpl(Context aContext) {
        super();
        File rcf = new File( aContext.getCacheDir(), "entity" );
        String version;
        try {
            PackageInfo packageInfo = aContext.getPackageManager().getPackageInfo( aContext.getPackageName(), 0 );
            // versionCode 12 with versionName "1.4" gives "12/1.4". If the package lookup fails,
            // the error is reported and "unknown" is used instead.
            version = String.valueOf( packageInfo.versionCode ) + "/" + packageInfo.versionName;
        } catch (Exception e) {
            RemoteException.handleStatic( e );
            version = "unknown";
        }
        cacheManager = CacheManagerFactory.newFileCacheInstance( rcf, version );
    }

    private void saveCacheForTime(Cacheable aObject, int aHours,
                                  Object... aKeys) {
        try {
            Cache<? extends Cacheable> cache = Cache.forHours( aObject, aHours );
            cacheManager.saveCache( cache, aKeys );
        } catch (Exception e) {
            RemoteException.handleStatic( e );
        }
    }

    /**
     * A null cache, an expired cache and any other failure all end as CacheNotFoundException.
     * Other exceptions are reported first. CacheNotFoundException itself is rethrown unchanged.
     */
    private <T extends Cacheable> T loadCache(T aObject,
                                              Object... aKeys) throws CacheNotFoundException {
        try {
            Cache<?> cache = cacheManager.loadCache( aObject, aKeys );
            if (cache == null) {
                throw new CacheNotFoundException();
            }
            cache.assertAlive();
            @SuppressWarnings("unchecked")
            T object = (T) cache.getObject();
            return object;
        } catch (CacheExpiredException e) {
            throw new CacheNotFoundException();
        } catch (CacheNotFoundException e) {
            throw e;
        } catch (Exception ex) {
            RemoteException.handleStatic( ex );
            throw new CacheNotFoundException();
        }
    }

    @Override
    public void saveCache(Cacheable aObject,
                          Object... aKeys) {
        saveCacheForTime( aObject, DEFAULT_HOURS, aKeys );
    }

    @Override
    public <T extends Cacheable> T readCache(T aObject,
                                 Object... aKeys) throws CacheNotFoundException {
        return loadCache( aObject, aKeys );
    }

    @Override
    public void resetCache() {
        cacheManager.dropCache();
    }

}
