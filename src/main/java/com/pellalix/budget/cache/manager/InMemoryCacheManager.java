/*
 * Keeps serialized cache entries as byte arrays in a size-bounded LRU memory cache and copies each
 * save to a file on a four-thread pool. A save goes into both the memory cache and saveQueue, and
 * a WriteCacheTask later takes the bytes from the queue and writes them. A load checks memory,
 * then the queue, then the file, and copies a file hit back into memory. The lock object guards
 * the memory cache, the queue and the file writes.
 */
package com.pellalix.budget.cache.manager;

import androidx.collection.LruCache;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.util.TimeMeasure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class InMemoryCacheManager extends AbstractCacheManager {

    private static final int CACHE_BYTES_SIZE = 10*1024*1024;

    /**
     * Writes the bytes queued under its name when it runs, not when it was scheduled. If one name
     * is saved twice, the first task writes the newer bytes and the second finds nothing and
     * skips.
     */
    private class WriteCacheTask
                            implements Runnable {

        private final String   name;

        private WriteCacheTask(String aName) {
            super();
            name = aName;
        }

        @Override
        public void run() {
            byte[] bytes;
            synchronized (lock) {
                bytes = saveQueue.remove(name);
                if (bytes != null) {
                    fileCacheManager.save(name, bytes);
                }
                lock.notifyAll();
            }
        }
    }

    /**
     * Bounds memory by estimated size rather than entry count. A 40-character name holding 1,000
     * bytes counts as 1,040, and least-recently-used entries are evicted once the total passes the
     * limit.
     */
    private static class BytesCache
                            extends LruCache<String, byte[]> {

        public BytesCache() {
            super(10*1024*1024 );
        }

        @Override
        protected int sizeOf(String aKey,
                             byte[] aValue) {
            return aKey.length() + aValue.length;
        }
    }

    private final CacheSerializer      cacheSerializer;

    private final FileCacheManager     fileCacheManager;

    /**
     * Data waiting to be written to files by the executor
     */
    private final Map<String, byte[]>  saveQueue;

    /**
     * Cache stored in memory
     */
    private volatile BytesCache inMemoryCache;

    private final Object                lock       = new Object();

    private final Executor              executor   = Executors.newFixedThreadPool( 4 );

    public InMemoryCacheManager(final File rootCacheFolder,
                                final String version) {
        super();
        saveQueue = Collections.synchronizedMap( new HashMap<String, byte[]>() );
        inMemoryCache = new BytesCache();
        cacheSerializer = new CacheSerializer( version );
        fileCacheManager = new FileCacheManager( rootCacheFolder );
    }

    /**
     * Builds a file name from the class's canonical name followed by each key in parentheses.
     * Dashes are doubled first so the inserted "-a" and "-d" escapes stay distinct from original
     * dashes. Class com.x.Foo with keys "a/b" and 5 gives com.x.Foo(a/b)(5), then
     * com.x.Foo(a-ab)(5).
     */
    private String makeName(Class<?> aClass, Object...aKeys) {
        StringBuilder line = new StringBuilder();
        line.append( aClass.getCanonicalName() );
        for (Object key : aKeys) {
            line.append( "(" );
            line.append( key );
            line.append( ")" );
        }
        String fileName = line.toString();
        fileName = fileName.replace( "-", "--" );
        fileName = fileName.replace( "/", "-a" );
        fileName = fileName.replace( ":", "-d" );
        return fileName;
    }

    /**
     * Clearing the queue under the lock means pending WriteCacheTasks find nothing to write, so
     * dropped entries are not written back to disk.
     */
    @Override
    public void dropCache() {
        synchronized(lock) {
            inMemoryCache = new BytesCache();
            saveQueue.clear();
            fileCacheManager.dropAll();
        }
    }

    @Override
    public <T extends Cacheable> Cache<T> loadCache(T aObject,
                                Object... aKeys) {

        final String fileName = makeName( aObject.getClass(), aKeys );

        TimeMeasure measure = TimeMeasure.start();

        byte[] bytes;
        // The queue is checked because an entry evicted from memory may still be waiting for its
        // file write.
        synchronized(lock) {
            bytes = inMemoryCache.get( fileName );
            if (bytes == null) {
                bytes = saveQueue.get( fileName );
            }
        }

        if (bytes == null) {
            bytes = fileCacheManager.read( fileName );
            if (bytes != null) {
                synchronized(lock) {
                    inMemoryCache.put( fileName, bytes );
                }
            }
        }

        if (bytes != null) {
            @SuppressWarnings("resource")
            ByteArrayInputStream inputStream = new ByteArrayInputStream( bytes );
            // A version mismatch deletes the file and returns null; any other failure is reported
            // and also returns null.
            try {
                //noinspection unchecked
                Cache<T> entity = cacheSerializer.loadEntity( aObject, inputStream );
                measure.measure( "Cache " + fileName);
                return entity;
            } catch (VersionMismatchException e) {
                // if version mismatch - just drop the cached file
                fileCacheManager.drop( fileName );
            } catch (Exception e) {
                RemoteException.handleStatic( e );
            }
        }

        return null;
    }


    @Override
    public <T extends Cacheable> void saveCache(Cache<T> aCache,
                                Object... aKeys) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        final String fileName = makeName( aCache.getObject().getClass(), aKeys );

        try {
            cacheSerializer.saveEntity( aCache, byteArrayOutputStream );
        } catch (Exception e) {
            RemoteException.handleStatic( e );
            return;
        }

        byte[] bytes = byteArrayOutputStream.toByteArray();
        synchronized(lock) {
            inMemoryCache.put( fileName, bytes );
            saveQueue.put( fileName, bytes );
        }

        WriteCacheTask task = new WriteCacheTask( fileName );

        executor.execute( task );
    }

    /**
     * Blocks until every queued write has finished; interrupts are ignored and the wait continues.
     */
    void awaitFiles() {
        synchronized(lock) {
            while (! saveQueue.isEmpty()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // NOP
                }
            }
        }
    }
}
