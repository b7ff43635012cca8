/*
 * Holds one account row with its balances and limit, and lets it round-trip through the cache by
 * writing and then reading each field under a fixed key string. As an AsyncSendableEntity it
 * exposes versionTime and submits its currency code to the dictionary checker. The balance helpers
 * compare and subtract balance and balanceLimit. The UI section maps iconId to an icon and picks
 * an amount color.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendableEntity;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceChecker;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class Account implements AsyncSendableEntity, Cacheable {

    public ID id;

    public String name;

    public Integer iconId;

    public ID ownerId;

    public Integer currencyId;

    public BigDecimal initialBalance;

    public BigDecimal serverBalance;

    public BigDecimal balance;

    public BigDecimal balanceLimit;

    public Boolean isActive;

    public DateTime versionTime;

    public DateTime creationDate;

    @Override
    public DateTime getVersionTime() {
        return versionTime;
    }

    @Override
    public void setVersionTime(DateTime versionTime) {
        this.versionTime = versionTime;
    }

    @Override
    public void checkDictionaryReferences(DictionaryReferenceChecker checker) throws Exception {
        checker.validateCurrency(currencyId);
    }

    @Override
    public void cacheWrite(CacheWriter writer) throws Exception {
        // The key strings here must match those read in cacheRead one for one; a key renamed on
        // only one side leaves that field unread after a round trip.
        writer.writeId("id", id);
        writer.writeString("name", name);
        writer.writeInt("iconId", iconId);
        writer.writeId("ownerId", ownerId);
        writer.writeInt("currencyId", currencyId);
        writer.writeDecimal("initialBalance", initialBalance);
        writer.writeDecimal("serverBalance", serverBalance);
        writer.writeDecimal("balance", balance);
        writer.writeDecimal("balanceLimit", balanceLimit);
        writer.writeBoolean("isActive", isActive);
        writer.writeDateTime("versionTime", versionTime);
        writer.writeDateTime("creationDate", creationDate);
    }

    @Override
    public void cacheRead(CacheReader reader) throws Exception {
        id = reader.readId("id");
        name = reader.readString("name");
        iconId = reader.readInt("iconId");
        ownerId = reader.readId("ownerId");
        currencyId = reader.readInt("currencyId");
        initialBalance = reader.readDecimal("initialBalance");
        serverBalance = reader.readDecimal("serverBalance");
        balance = reader.readDecimal("balance");
        balanceLimit = reader.readDecimal("balanceLimit");
        isActive = reader.readBoolean("isActive");
        versionTime = reader.readDateTime("versionTime");
        creationDate = reader.readDateTime("creationDate");
    }

    /**
     * The result depends only on isExpense, not on any field of the account: true picks the dark
     * red resource, false the money color.
     */
    public int getAmountColor(Context context, boolean isExpense) {
        if (isExpense) {
            return ContextUtils.getColor(context, R.color.Base_RedDark);
        } else {
            return ContextUtils.getColor(context, R.color.Base_Money);
        }
    }

    /**
     * Both balance and balanceLimit must be non-null, since compareTo is called on one with the
     * other. For example balance 40 against limit 100 gives true, and equal values give false.
     */
    public boolean isBalanceLowerThanLimit() {
        return balance.compareTo(balanceLimit) < 0;
    }

    /**
     * Can be negative: balance 40 with limit 100 gives -60. Either value being null throws.
     */
    public BigDecimal getAvailableBalance() {
        return balance.subtract(balanceLimit);
    }

    /**
     * Секция для UI
     */

    public AccountIcon getIcon() {
        return AccountIcon.getById(iconId);
    }
}
