/*
 * Carries a budget, transaction type and transaction kind triple that works both as a cache key
 * and as a cacheable value. getSubKeys exposes the three fields as key parts, while cacheWrite and
 * cacheRead store and restore them under matching field names.
 */
package com.pellalix.budget.databaseservices.dto.account;

import com.pellalix.budget.cache.manager.CacheKey;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.core.id.ID;

public class CustomOrderFilter implements CacheKey, Cacheable {

    public ID budgetId;
    public Integer transactionTypeId;
    public Integer transactionKindId;

    @Override
    public Object[] getSubKeys() {
        return new Object[]{budgetId, transactionTypeId, transactionKindId};
    }

    @Override
    public void cacheWrite(CacheWriter writer) throws Exception {
        writer.writeId("budgetId", budgetId);
        writer.writeInt("transactionTypeId", transactionTypeId);
        writer.writeInt("transactionKindId", transactionKindId);
    }

    @Override
    public void cacheRead(CacheReader reader) throws Exception {
        budgetId = reader.readId("budgetId");
        transactionTypeId = reader.readInt("transactionTypeId");
        transactionKindId = reader.readInt("transactionKindId");
    }
}
