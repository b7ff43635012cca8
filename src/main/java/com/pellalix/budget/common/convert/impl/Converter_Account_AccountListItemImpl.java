/*
 * Turns Account rows into AccountListItem entries. Each entry carries the owner User, the
 * CurrencyInfo used for formatting, whether the current user owns the account, and whether the
 * available balance should be shown. Owners and currencies come through two CachedReader instances
 * backed by BusinessService. The display flag is read from InMemoryCache first, with account
 * settings as the fallback. The current user id is read once in the constructor, so a converter
 * instance is tied to that user.
 */
package com.pellalix.budget.common.convert.impl;

import android.content.Context;

import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.cache.inmemory.InMemoryCache;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.utils.CachedReader;
import com.pellalix.budget.utils.MapReader;

import java.math.BigDecimal;

/**
 * Converter Account -> AccountListItem.
 */
public class Converter_Account_AccountListItemImpl extends Converter<Account, AccountListItem> {

    /**
     * The field initializer runs before the constructor body, but read uses businessService only
     * when it is called, so it sees the value the constructor assigns.
     */
    private final MapReader<ID, User> userMapReader = new CachedReader<ID, User>() {
        @Override
        protected User read(ID key) throws Exception {
            return businessService.getUserById(key);
        }
    };

    /**
     * Looks up CurrencyInfo by currency id through businessService, with the same deferred use of
     * that field as userMapReader.
     */
    private MapReader<Integer, CurrencyInfo> currencyInfoMapReader = new CachedReader<Integer, CurrencyInfo>() {
        @Override
        protected CurrencyInfo read(Integer key) throws Exception {
            return businessService.getCurrencyInfo(key);
        }
    };

    private final BeanContext beanContext;
    private final BusinessService businessService;
    private final InMemoryCache inMemoryCache;
    private final ID myUserId;

    /**
     * Throws if getMyUserId fails, because the user id is fetched here once and not for each
     * conversion.
     */
    public Converter_Account_AccountListItemImpl(BeanContext beanContext) throws Exception {
        this.beanContext = beanContext;
        this.businessService = beanContext.getBusinessService();
        this.inMemoryCache = beanContext.getInMemoryCache();

        this.myUserId = this.businessService.getMyUserId();
    }

    @Override
    protected AccountListItem performConvert(final Account from) throws Exception {

        User owner = userMapReader.get(from.ownerId);
        CurrencyInfo currencyInfo = currencyInfoMapReader.get(from.currencyId);

        return new AccountListItemImpl(this.inMemoryCache, this.businessService, from, owner, currencyInfo,
                this.myUserId.equals(from.ownerId));
    }

    private static class AccountListItemImpl implements AccountListItem {

        private final Account account;
        private final User owner;
        private final CurrencyInfo currency;
        private final boolean isOwner;

        private final boolean isDisplayAvailableBalance;

        AccountListItemImpl(final InMemoryCache inMemoryCache,
                            final BusinessService businessService,
                            final Account account,
                            final User owner,
                            final CurrencyInfo currency,
                            final boolean isOwner) {

            this.account = account;
            this.owner = owner;
            this.currency = currency;
            this.isOwner = isOwner;

            // The settings are fetched and stored only on a cache miss (null), so later items for
            // the same account skip the service call.
            Boolean cached = inMemoryCache.getAccountAvailableBalanceEnabled(account.id);
            if (cached == null) {
                try {
                    cached = businessService.getAccountSettings(account.id).isDisplayAvailableBalance();
                    inMemoryCache.setAccountAvailableBalanceEnabled(account.id, cached);
                } catch (Exception e) {
                    // A failed fetch goes to RemoteException.handleStatic and is not rethrown, so
                    // the item is still built.
                    RemoteException.handleStatic(e);
                }
            }
            // Null here means neither the cache nor the fetch gave a value, and the item then
            // falls back to showing the plain balance.
            isDisplayAvailableBalance = cached == null ? Boolean.FALSE : cached;
        }

        @Override
        public Object getUniqueSelectedId() {
            // List selection is keyed by the account id, the same value getId returns.
            return account.id;
        }

        @Override
        public ID getId() {
            return account.id;
        }

        @Override
        public String getName() {
            return account.name;
        }

        @Override
        public int getCurrencyId() {
            return account.currencyId;
        }

        @Override
        public String getCurrencyCode() {
            // Requires a non-null CurrencyInfo, as do both formatting methods below.
            return currency.getCodeName();
        }

        @Override
        public boolean isOwner() {
            return isOwner;
        }

        @Override
        public String getOwnerName() {
            return owner.getDisplayableName();
        }

        @Override
        public String getBalanceFormatted() {
            return this.currency.formatAmount(this.account.balance, FormatSpec.CLASSIC);
        }

        @Override
        public String getVisibleBalance() {
            // Formats the available balance when the account setting enables it and the raw
            // balance otherwise, both with the CLASSIC format spec.
            return this.currency.formatAmount(
                    isDisplayAvailableBalance ? account.getAvailableBalance() : account.balance,
                    FormatSpec.CLASSIC);
        }

        @Override
        public boolean isActive() {
            return this.account.isActive;
        }

        @Override
        public boolean isBalanceLowerThanLimit() {
            return this.account.isBalanceLowerThanLimit();
        }

        @Override
        public final int getAmountColor(final Context context) {
            return this.account.getAmountColor(context, isBalanceLowerThanLimit());
        }

        @Override
        public AccountIcon getIcon() {
            return this.account.getIcon();
        }
    }
}
