/*
 * Wraps an Account row in a read-only AccountInfo view. At conversion time it resolves the owner
 * through the supplied UserGetter and the balance display setting through BusinessService. Name,
 * balances, limit and flags are read live from the wrapped Account, so later changes to that row
 * show through. The owner, the ownership flag and the display setting stay fixed once the view is
 * built.
 */
package com.pellalix.budget.common.convert.impl;

import android.content.Context;

import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessobjects.info.AccountInfo;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;

import java.math.BigDecimal;

/**
 * Converter Account -> AccountInfo.
 */
public class Converter_Account_AccountInfo extends Converter<Account, AccountInfo> {

    private final UserGetter userGetter;
    private final BusinessService businessService;
    /**
     * Each account's ownerId is compared with this value to set isIAmOwner; equals is called on
     * it, so it must not be null.
     */
    private final ID myUserId;

    public Converter_Account_AccountInfo(final ID myUserId,
                                         final UserGetter userGetter,
                                         final BusinessService businessService) {

        this.myUserId = myUserId;
        this.userGetter = userGetter;
        this.businessService = businessService;
    }

    @Override
    protected AccountInfo performConvert(final Account from) throws Exception {
        // Both lookups run once per converted account, and a failure in either one is wrapped in a
        // RuntimeException by the base convert.
        final User owner = this.userGetter.getUser(from.ownerId);
        final boolean displayAvailableBalance = this.businessService.getAccountSettings(from.id).isDisplayAvailableBalance();

        return new AccountInfoImpl(from, owner, this.myUserId.equals(from.ownerId), displayAvailableBalance);
    }

    private static class AccountInfoImpl implements AccountInfo {

        private final Account account;
        private final User owner;
        private final boolean isIAmOwner;
        private final boolean isDisplayAvailableBalance;

        AccountInfoImpl(final Account account, final User owner, final boolean isIAmOwner, boolean isDisplayAvailableBalance) {
            this.account = account;
            this.owner = owner;
            this.isIAmOwner = isIAmOwner;
            this.isDisplayAvailableBalance = isDisplayAvailableBalance;
        }

        @Override
        public String getName() {
            return this.account.name;
        }

        @Override
        public User getOwner() {
            return this.owner;
        }

        @Override
        public BigDecimal getBalance() {
            return this.account.balance;
        }

        @Override
        public BigDecimal getAvailableBalance() {
            // Subtracts the limit from the balance; for example a balance of 100 with a limit of
            // 30 gives 70. A null balance or limit throws NullPointerException here.
            return getBalance().subtract(getBalanceLimit());
        }

        @Override
        public int getCurrencyId() {
            return this.account.currencyId;
        }

        @Override
        public AccountIcon getIcon() {
            return this.account.getIcon();
        }

        @Override
        public BigDecimal getBalanceLimit() {
            return this.account.balanceLimit;
        }

        @Override
        public boolean isActive() {
            return this.account.isActive;
        }

        @Override
        public boolean isIAmOwner() {
            return this.isIAmOwner;
        }

        @Override
        public boolean isBalanceLowerThanLimit() {
            return this.account.isBalanceLowerThanLimit();
        }

        @Override
        public int getAmountColor(final Context context) {
            return this.account.getAmountColor(context, isBalanceLowerThanLimit());
        }

        @Override
        public BigDecimal getVisibleBalance() {
            // Shows the available balance when the account setting asks for it, and the raw
            // balance otherwise.
            return isDisplayAvailableBalance ? getAvailableBalance() : getBalance();
        }
    }

    /**
     * Returns the owner User for an ownerId; any exception it throws is wrapped by the base
     * converter.
     */
    public interface UserGetter {
        public User getUser(final ID id) throws Exception;
    }
}
