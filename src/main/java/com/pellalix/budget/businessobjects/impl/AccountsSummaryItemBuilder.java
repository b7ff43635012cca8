/*
 * Builds an AccountsSummary by totalling the balances of active accounts per currency. build gets
 * the current user id and all accounts from the database service and skips inactive ones. It
 * passes each remaining account, with its currency from the comparator, to AccountsSummaryImpl.
 * That object keeps three lists of per-currency totals: accounts owned by the current user,
 * accounts owned by anyone else, and all accounts together. build lets the comparator arrange each
 * list only after all accounts are added, so the totals are complete before ordering.
 */
package com.pellalix.budget.businessobjects.impl;

import com.pellalix.budget.businessobjects.list.AccountsSummary;
import com.pellalix.budget.businessobjects.list.AccountsSummaryItem;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.databaseservices.service.DatabaseService;
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeableComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AccountsSummaryItemBuilder {
    private final DatabaseService db;
    private final CurrencyArrangeableComparator comparator;

    public AccountsSummaryItemBuilder(DatabaseService db, CurrencyArrangeableComparator comparator) {
        this.db = db;
        this.comparator = comparator;
    }

    public AccountsSummary build() throws Exception {
        final ID myUserId = db.getMyUserService().getMyUserId();

        // Example: my USD 100, my USD 50 and another user's EUR 20 give my [USD 150], others [EUR
        // 20] and all [USD 150, EUR 20] before arranging.
        final AccountsSummaryImpl result = new AccountsSummaryImpl(myUserId);
        for (Account account : db.getAccountService().getAllAccounts()) {
            if (account.isActive) {
                result.addAccount(account, comparator.getCurrency(account.currencyId));
            }
        }
        comparator.arrange(result.myAccounts);
        comparator.arrange(result.othersAccounts);
        comparator.arrange(result.allAccounts);
        return result;
    }

    private static class AccountsSummaryImpl implements AccountsSummary {
        private final List<AccountsSummaryItemImpl> myAccounts = new ArrayList<>();
        private final List<AccountsSummaryItemImpl> othersAccounts = new ArrayList<>();
        private final List<AccountsSummaryItemImpl> allAccounts = new ArrayList<>();
        private final ID myUserId;

        private AccountsSummaryImpl(ID myUserId) {
            this.myUserId = myUserId;
        }

        /**
         * Each account lands in exactly two lists: either mine or others', and always the
         * all-accounts list.
         */
        void addAccount(Account account, Currency currency) {
            if (myUserId.equals(account.ownerId)) {
                addAccountToList(myAccounts, account, currency);
            } else {
                addAccountToList(othersAccounts, account, currency);
            }
            addAccountToList(allAccounts, account, currency);
        }

        /**
         * Finds the entry for the account's currency by a linear scan of ids. When none exists a
         * new entry is appended, so entries keep first-seen order until arranged.
         */
        private void addAccountToList(List<AccountsSummaryItemImpl> list, Account account, Currency currency) {
            AccountsSummaryItemImpl itemToUpdate = null;
            for (AccountsSummaryItemImpl item : list) {
                if (item.getCurrencyId() == currency.id) {
                    itemToUpdate = item;
                    break;
                }
            }
            if (itemToUpdate == null) {
                itemToUpdate = new AccountsSummaryItemImpl(currency);
                list.add(itemToUpdate);
            }
            itemToUpdate.addAmount(account.balance);
        }

        @Override
        public List<AccountsSummaryItem> getMyAccounts() {
            // Returns a fresh shallow copy on each call, so callers that change the list do not
            // alter the summary's own lists.
            return new ArrayList<AccountsSummaryItem>(myAccounts);
        }

        @Override
        public List<AccountsSummaryItem> getOthersAccounts() {
            return new ArrayList<AccountsSummaryItem>(othersAccounts);
        }

        @Override
        public List<AccountsSummaryItem> getAllAccounts() {
            return new ArrayList<AccountsSummaryItem>(allAccounts);
        }
    }

    private static class AccountsSummaryItemImpl implements AccountsSummaryItem {
        /**
         * BigDecimal is immutable, so addAmount reassigns the sum, which starts at zero.
         */
        private BigDecimal sumAmount = BigDecimal.ZERO;
        private final Currency currency;

        private AccountsSummaryItemImpl(Currency currency) {
            this.currency = currency;
        }

        void addAmount(BigDecimal amount) {
            this.sumAmount = this.sumAmount.add(amount);
        }

        /**
         * Returns the same currency id as getCurrencyId, boxed.
         */
        @Override
        public Integer getArrangeableCurrencyId() {
            return currency.id;
        }

        @Override
        public int getCurrencyId() {
            return currency.id;
        }

        @Override
        public String getCurrencyCode() {
            return currency.code;
        }

        @Override
        public BigDecimal getSumAmount() {
            return sumAmount;
        }
    }
}
