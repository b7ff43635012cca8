/*
 * Writes cache entries through CacheSerializer into memory and reads them back into an empty item
 * of the expected type. The round trip must keep the item's fields, including a null budget and an
 * empty list, as well as the entry's timestamp and expiry. A serializer is built with a version
 * string. Bytes written under one version are refused by a serializer of another version, and
 * bytes read as another item type are refused with their own exception.
 */
package com.pellalix.budget.cache.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.cache.service.business.items.AccountsFilterCacheable;
import com.pellalix.budget.cache.service.business.items.TransactionPreFillCache;
import com.pellalix.budget.core.id.ID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/** The stored form that the derived-data caches (account filters, pre-fills) are written in and read back from. */
public class FileCacheFormatTest {

    /**
     * Gives the bytes exactly as saveEntity wrote them, so each test can feed them to loadEntity
     * as a stream.
     */
    private static byte[] save(CacheSerializer serializer, Cache<?> cache) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serializer.saveEntity(cache, out);
        return out.toByteArray();
    }

    private static AccountsFilterCacheable accountFilter() {
        AccountsFilterCacheable item = new AccountsFilterCacheable();
        item.accountFilter = AccountFilter.OnlyActive;
        // A list of two ids, compared as a list after loading, so order matters too.
        item.ids = Arrays.asList(ID.fromString("1-2-3-4"), ID.fromString("ff-a-b-c"));
        return item;
    }

    @Test
    public void accountFilterComesBackWithItsIdsAndItsOriginalExpiry() throws Exception {
        CacheSerializer serializer = new CacheSerializer("7");
        Cache<AccountsFilterCacheable> saved = Cache.forHours(accountFilter(), 2);

        // loadEntity is given a fresh, empty item to fill from the stream.
        Cache<AccountsFilterCacheable> loaded = serializer.loadEntity(new AccountsFilterCacheable(),
                new ByteArrayInputStream(save(serializer, saved)));

        assertEquals(AccountFilter.OnlyActive, loaded.getObject().accountFilter);
        assertEquals(saved.getObject().ids, loaded.getObject().ids);
        assertEquals(saved.getTimestamp(), loaded.getTimestamp());
        // The expiry read back must be the stored one, not one worked out anew at load time.
        assertEquals(saved.getExpirationTimestamp(), loaded.getExpirationTimestamp());
    }

    @Test
    public void preFillWithoutBudgetKeepsTheNullAndItsCounts() throws Exception {
        CacheSerializer serializer = new CacheSerializer("7");
        TransactionPreFillCache item = new TransactionPreFillCache();
        item.kindId = 3;
        item.maxCount = 5;
        // The budget is left null and the list empty, to check that neither turns into something
        // else on the way back.
        item.items = Arrays.asList();

        TransactionPreFillCache loaded = serializer.loadEntity(new TransactionPreFillCache(),
                new ByteArrayInputStream(save(serializer, Cache.forDays(item, 1)))).getObject();

        assertNull(loaded.budgetId);
        assertEquals(3, loaded.kindId);
        assertEquals(5, loaded.maxCount);
        assertEquals(0, loaded.items.size());
    }

    @Test(expected = VersionMismatchException.class)
    public void cacheOfAnotherVersionIsRefused() throws Exception {
        // Saved under version "6" and loaded under "7".
        byte[] stored = save(new CacheSerializer("6"), Cache.forHours(accountFilter(), 1));
        new CacheSerializer("7").loadEntity(new AccountsFilterCacheable(), new ByteArrayInputStream(stored));
    }

    @Test(expected = TypeMismatchException.class)
    public void cacheReadAsAnotherKindOfItemIsRefused() throws Exception {
        CacheSerializer serializer = new CacheSerializer("7");
        byte[] stored = save(serializer, Cache.forHours(accountFilter(), 1));
        // The version matches, so only the item type differs here.
        serializer.loadEntity(new TransactionPreFillCache(), new ByteArrayInputStream(stored));
    }
}
