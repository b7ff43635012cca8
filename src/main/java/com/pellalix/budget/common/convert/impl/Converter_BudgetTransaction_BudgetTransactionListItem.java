/*
 * Turns a stored budget transaction into an immutable list row whose display text is fully
 * resolved when the row is built. The row's constructor reads this converter's formatters, DAOs
 * and sub-converters, and looks up status, budget item, performer, account and currency for each
 * transaction. Budget item chain names are cached per converter. Other user lookups are not
 * cached. The converter also passes itself to the account converter it creates, as that
 * converter's UserGetter. Rows keep only the resolved values, not the transaction entity.
 */
package com.pellalix.budget.common.convert.impl;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.app.utils.format.AppDateTimeFormat;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessobjects.info.AccountInfo;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem;
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.common.util.budgetitem.BudgetItemChainNameBuilder;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionStatus;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.service.DatabaseService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class Converter_BudgetTransaction_BudgetTransactionListItem
        extends Converter<BudgetTransaction, BudgetTransactionListItem>
        implements Converter_Account_AccountInfo.UserGetter {
    private final AppDateTimeFormat appDateTimeFormat;
    private final Context context;
    private final DatabaseService databaseService;
    private final EntityDao<Budget, ID> budgetDao;
    private final BudgetItemChainNameBuilder budgetItemChainNameBuilder;
    private final EntityDao<Account, ID> accountDao;
    private final EntityDao<UserAccount, ID> userAccountDao;
    private final Converter<UserAccount, User> converter_UserAccount_User;
    private final Converter<Account, AccountInfo> converter_Account_AccountInfo;
    private final Converter<Currency, CurrencyInfo> converter_CurrencyCurrencyInfo;
    private final AmountFormatter amountFormatter;

    /**
     * Every collaborator comes from beanContext or databaseService here. The DAOs come from the
     * cached DAO service. The account converter gets the current user's id along with this object.
     */
    public Converter_BudgetTransaction_BudgetTransactionListItem(BeanContext beanContext,
            DatabaseService databaseService) throws Exception {
        this.context = beanContext.getContext();
        this.appDateTimeFormat = beanContext.getUiContext().getDateTimeFormat();
        this.amountFormatter = beanContext.getBusinessService().getAmountFormatter();
        this.databaseService = databaseService;
        this.budgetDao = databaseService.getCachedDaoService().createBudgetDao();
        this.budgetItemChainNameBuilder = BudgetItemChainNameBuilder.getWithDao(databaseService.getCachedDaoService().createBudgetItemDao());
        this.accountDao = databaseService.getCachedDaoService().createAccountDao();
        this.userAccountDao = databaseService.getCachedDaoService().createUserAccountDao();
        this.converter_UserAccount_User = new Converter_UserAccount_User(context, databaseService);
        // Passing this as the UserGetter lets the account converter call getUser later. getUser
        // reads userAccountDao and converter_UserAccount_User, which are assigned on the lines
        // above.
        this.converter_Account_AccountInfo = new Converter_Account_AccountInfo(databaseService.getMyUserService().getMyUserId(), this, beanContext.getBusinessService());
        this.converter_CurrencyCurrencyInfo = new Converter_Currency_CurrencyInfo(beanContext.getBusinessService().getCurrencyFormatSettings());
    }

    /**
     * Chain names keyed by budget item id. They live as long as the converter and are never
     * evicted. A null name is stored like any other, so an item whose name can't be built is not
     * looked up again.
     */
    private final Map<ID, String> budgetItemFullNames = new HashMap<>();

    /**
     * The containsKey check, rather than a null check on get, makes a cached null count as a hit.
     * Only the first request for an id goes to budgetItemChainNameBuilder, which joins the chain
     * with " - ".
     */
    private String getBudgetItemName(ID itemId) throws Exception {
        if (budgetItemFullNames.containsKey(itemId)) {
            return budgetItemFullNames.get(itemId);
        }
        String itemName = budgetItemChainNameBuilder.buildName(context, itemId, false, " - ");
        budgetItemFullNames.put(itemId, itemName);
        return itemName;
    }

    @Override
    public User getUser(ID userId) throws Exception {
        UserAccount userAccount = userAccountDao.findByKey(userId);
        return converter_UserAccount_User.convert(userAccount);
    }

    /**
     * The row constructor reads a null result as an account with no access, and shows the
     * hidden-name text and NO_ACCESS_ICON for it.
     */
    private AccountInfo getAccount(ID accountId) throws Exception {
        Account account = accountDao.findByKey(accountId);
        return converter_Account_AccountInfo.convert(account);
    }

    /**
     * The currency comes from the dictionaries service, not a DAO. It is wrapped as CurrencyInfo
     * so the result balance can be formatted with that currency's active display settings.
     */
    private CurrencyInfo getCurrency(int currencyId) throws Exception {
        Currency currency = databaseService.getDictionariesService().getCurrencyById(currencyId);
        return converter_CurrencyCurrencyInfo.convert(currency);
    }

    private AmountFormatter getAmountFormatter() {
        return amountFormatter;
    }

    @Override
    protected BudgetTransactionListItem performConvert(BudgetTransaction from) throws Exception {
        return new BudgetTransactionListItemImpl(from, this);
    }

    /**
     * Every field is final and set once in the constructor, and each getter only returns its
     * field.
     */
    private static class BudgetTransactionListItemImpl implements BudgetTransactionListItem {
        private final ID id;
        private final ID groupId;
        private final DateTime performDate;
        private final Integer groupType;
        private final String date;
        private final String time;
        private final int statusId;
        private final String statusName;
        private final int statusColor;
        private final int kindId;
        private final String budgetItemName;
        private final String performerName;
        private final String accountName;
        private final AccountIcon accountIcon;
        private final BigDecimal balanceChangeAmount;
        private final int currencyId;
        private final String amountSign;
        private final String amountFormatted;
        private final String resultBalanceFormatted;
        private final String description;

        BudgetTransactionListItemImpl(BudgetTransaction from, Converter_BudgetTransaction_BudgetTransactionListItem c)
                throws Exception {
            id = from.id;
            groupId = from.groupId;
            performDate = from.performDate;
            groupType = from.groupType;
            // from.performDate is dereferenced here, so every transaction must carry a perform
            // date. The date is pretty-formatted from its local date part, and the time is
            // formatted on its own.
            date = c.appDateTimeFormat.formatPrettyDate(from.performDate.toLocalDate());
            time = c.appDateTimeFormat.formatTimeOnly(from.performDate);
            statusId = from.statusId;
            // The status name is read from the dictionary, and the colour is derived from the same
            // statusId through BudgetTransactionStatus.
            statusName = c.databaseService.getDictionariesService().getBudgetTransactionStatusName(statusId);
            statusColor = BudgetTransactionStatus.getColor(c.context, statusId);
            kindId = from.transactionKindId;
            // There are four cases. With no budget id the name is null. If the budget can't be
            // found, the name is the hidden-item text. If an item id is set, the cached chain name
            // is used, or the hidden text when that name is null. Otherwise the budget's own name
            // is used. Example: a budget that exists with a null budgetItemId gives budget.name.
            if (from.budgetId == null) {
                budgetItemName = null;
            } else {
                Budget budget = c.budgetDao.findByKey(from.budgetId);
                if (budget == null) {
                    budgetItemName = c.context.getString(R.string.Item_Name_Hidden);
                } else if (from.budgetItemId != null) {
                    String budgetName = c.getBudgetItemName(from.budgetItemId);
                    if (budgetName != null) {
                        budgetItemName = budgetName;
                    } else {
                        budgetItemName = c.context.getString(R.string.Item_Name_Hidden);
                    }
                } else {
                    budgetItemName = budget.name;
                }
            }
            // A missing performer shows the hidden-item text. The current user gets null, so no
            // performer name is shown for one's own transactions. Anyone else gets their
            // displayable name.
            User performer = c.getUser(from.performerId);
            if (performer == null) {
                performerName = c.context.getString(R.string.Item_Name_Hidden);
            } else if (performer.isMe()) {
                performerName = null;
            } else {
                performerName = performer.getDisplayableNameOrMe();
            }
            // Only an account owned by someone else, with a known owner, gets the owner appended.
            // Example: an account named Wallet whose owner's displayable name is X shows as
            // "Wallet (X)". An owned account, or one with no owner, shows just its name.
            AccountInfo account = c.getAccount(from.accountId);
            if (account != null) {
                if (account.isIAmOwner()) {
                    accountName = account.getName();
                } else {
                    if (account.getOwner() != null) {
                        accountName = account.getName() + " (" + account.getOwner().getDisplayableName() + ")";
                    } else {
                        accountName = account.getName();
                    }
                }
                accountIcon = account.getIcon();
            } else {
                accountName = c.context.getString(R.string.Item_Name_Hidden);
                accountIcon = AccountIcon.NO_ACCESS_ICON;
            }

            // The currency is looked up before the amounts, because it is needed below to format
            // the result balance.
            CurrencyInfo currencyInfo = c.getCurrency(from.accountCurrencyId);

            balanceChangeAmount = from.balanceChangeAmount;
            currencyId = from.accountCurrencyId;
            // The sign and the magnitude are formatted separately. Example: for -12.50, amountSign
            // comes from formatOnlySign(-12.50), and amountFormatted comes from 12.50 with
            // SUMMARY_NO_SIGN. balanceChangeAmount is dereferenced here, so it must be non-null.
            amountSign = c.getAmountFormatter().formatOnlySign(from.balanceChangeAmount);
            amountFormatted = c.getAmountFormatter().formatAmount(from.accountCurrencyId, from.balanceChangeAmount.abs(),
                    FormatSpec.SUMMARY_NO_SIGN);

            // The result balance defaults to the empty string. It is formatted only when
            // balanceChangeAmount is non-null. Any exception from formatting is logged as a
            // warning and leaves "", so one bad value does not stop the row from being built.
            String account_resultBalanceFormatted = "";
            if (from.balanceChangeAmount != null) {
                try {
                    account_resultBalanceFormatted = currencyInfo.formatAmount(from.resultBalance, FormatSpec.ACCOUNT_BALANCE_IN_LIST);
                } catch (Exception e) {
                    Log.getInstance().warning(e);
                }
            }
            resultBalanceFormatted = account_resultBalanceFormatted;

            description = from.description;
        }

        @Override
        public DateTime getPerformDate() {
            return performDate;
        }

        @Override
        public ID getId() {
            return id;
        }

        @Override
        public String getDate() {
            return date;
        }

        @Override
        public String getTime() {
            return time;
        }

        @Override
        public String getStatusName() {
            return statusName;
        }

        @Override
        public int getStatusColor() {
            return statusColor;
        }

        @Override
        public int getKindId() {
            return kindId;
        }

        @Override
        public String getBudgetItemName() {
            return budgetItemName;
        }

        @Override
        public String getPerformerName() {
            return performerName;
        }

        @Override
        public String getAmountSign() {
            return amountSign;
        }

        @Override
        public String getAmountFormatted() {
            return amountFormatted;
        }

        @Override
        public AccountIcon getAccountIcon() {
            return accountIcon;
        }

        @Override
        public String getAccountName() {
            return accountName;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public int getStatusId() {
            return statusId;
        }

        @Override
        public ID getGroupId() {
            return groupId;
        }

        @Override
        public Integer getGroupType() {
            return groupType;
        }

        @Override
        public BigDecimal getBalanceChangeAmount() {
            return balanceChangeAmount;
        }

        @Override
        public int getCurrencyId() {
            return currencyId;
        }

        @Override
        public String getResultBalanceFormatted() {
            return resultBalanceFormatted;
        }
    }
}
