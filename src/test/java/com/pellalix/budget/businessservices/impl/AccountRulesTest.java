/*
 * Seeds accounts, transactions, friends and permissions straight into the logged-in user's
 * database through DaoHelper. It then asks BusinessService for correction eligibility, per-user
 * permissions, sharing lists, account info, filtered lists and per-currency totals. Each test
 * starts from the login in the Before step, which first loads the base dictionaries, and the
 * BeanContext is closed afterwards. The seeding helpers share one id counter, and the test lists
 * are written in the order the accounts were inserted.
 */
package com.pellalix.budget.businessservices.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pellalix.budget.businessobjects.UserToAccountPermission;
import com.pellalix.budget.businessobjects.info.AccountInfo;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.businessobjects.list.AccountsSummary;
import com.pellalix.budget.businessobjects.list.AccountsSummaryItem;
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.businessservices.businessdto.SaveNewAccountData;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelper;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermission;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.pellalix.budget.start.AppRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account rules the view, correction and sharing jobs rest on, run through the app's business
 * service over its own database: when a balance correction may be recorded, which accounts the
 * user may act on, and which friends the sharing list offers with which permissions.
 */
@RunWith(AppRunner.class)
public class AccountRulesTest {

    /**
     * Only ME logs in. The other ids own accounts or appear as friends, and they differ only in
     * the second part.
     */
    private static final ID ME = ID.fromString("1-1-a-b");
    private static final ID FRIEND = ID.fromString("1-2-a-b");
    private static final ID REQUESTED = ID.fromString("1-3-a-b");
    private static final ID OWNER = ID.fromString("1-4-a-b");

    private BeanContext beanContext;
    private BusinessService service;
    private DaoHelper dao;
    /**
     * The account and transaction helpers both draw on this counter, so ids never repeat within a
     * test. For example, the first account gets 2-1-a-b and a transaction made next gets 3-2-a-b.
     */
    private int nextId = 1;

    @Before
    public void logIn() throws Exception {
        beanContext = BeanContext.getInstance(RuntimeEnvironment.getApplication());
        beanContext.initBaseDictionaries();
        UserLoginDto login = new UserLoginDto();
        login.id = ME;
        login.token = "token";
        login.versionTime = DateTime.now();
        login.deviceId = DeviceId.fromValues(7, 9);
        beanContext.getDatabaseService().getMyUserService().login(login);
        service = beanContext.getBusinessService();
        dao = beanContext.getDatabase().getDaoHelper();
    }

    @After
    public void close() {
        beanContext.close();
    }

    /**
     * Uses currency 1 and a zero balance for tests that care only about the owner and the creation
     * date.
     */
    private ID account(ID owner, DateTime created) throws Exception {
        return account(owner, created, 1, "0");
    }

    /**
     * Saves straight through the DAO, not through saveNewAccount, so creationDate can lie in the
     * past for the age checks. The server balance equals the balance and the limit is zero.
     */
    private ID account(ID owner, DateTime created, int currencyId, String balance) throws Exception {
        Account account = new Account();
        account.id = ID.fromString("2-" + nextId++ + "-a-b");
        account.name = "Cash";
        account.ownerId = owner;
        account.currencyId = currencyId;
        account.initialBalance = BigDecimal.ZERO;
        account.balance = new BigDecimal(balance);
        account.serverBalance = account.balance;
        account.balanceLimit = BigDecimal.ZERO;
        account.isActive = true;
        account.creationDate = created;
        account.versionTime = created;
        dao.getAccountDao().save(account);
        return account.id;
    }

    /**
     * Saves a transaction of the given kind by ME. The local and server sides carry the same
     * account, amount and status, so both views of the transaction agree.
     */
    private void transaction(ID account, int kind, DateTime created) throws Exception {
        BudgetTransaction transaction = new BudgetTransaction();
        transaction.id = ID.fromString("3-" + nextId++ + "-a-b");
        transaction.performerId = ME;
        transaction.accountId = account;
        transaction.accountCurrencyId = 1;
        transaction.transactionKindId = kind;
        transaction.balanceChangeAmount = BigDecimal.ONE;
        transaction.serverBalanceChange = BigDecimal.ONE;
        transaction.serverAccountId = account;
        transaction.serverStatusId = 3;
        transaction.performDate = created;
        transaction.creationTime = created;
        transaction.statusId = 3;
        transaction.versionTime = created;
        dao.getBudgetTransactionDao().save(transaction);
    }

    /**
     * Stores a user with the given friend status. The last name is the id's text, so each seeded
     * user has a different name.
     */
    private void friend(ID id, int status) throws Exception {
        UserAccount user = new UserAccount();
        user.id = id;
        user.firstName = "Friend";
        user.lastName = id.toString();
        user.status = status;
        user.versionTime = DateTime.now();
        dao.getUserAccountDao().save(user);
    }

    /**
     * Stores one row per account, user and permission type, either enabled or disabled.
     */
    private void permission(ID account, ID user, int type, boolean enabled) throws Exception {
        AccountPermission permission = new AccountPermission();
        permission.accountId = account;
        permission.userId = user;
        permission.permissionTypeId = type;
        permission.isEnabled = enabled;
        permission.versionTime = DateTime.now();
        dao.getAccountPermissionDao().save(permission);
    }

    @Test
    public void balanceCorrectionOnlyForAYoungAccountWithFewCorrectionsAndRecentTransactions() throws Exception {
        DateTime now = DateTime.now();

        // 29 and 31 days bracket the account-age limit.
        ID fresh = account(ME, now.minusDays(29));
        assertTrue(service.isBalanceCorrectionPossible(fresh));

        assertFalse(service.isBalanceCorrectionPossible(account(ME, now.minusDays(31))));

        ID corrected = account(ME, now);
        // Two of kind 12 plus one of kind 2 still allow a correction, while a third of kind 12
        // does not. So only kind 12 counts toward this limit.
        transaction(corrected, 12, now);
        transaction(corrected, 12, now);
        transaction(corrected, 2, now);
        assertTrue(service.isBalanceCorrectionPossible(corrected));
        transaction(corrected, 12, now);
        assertFalse(service.isBalanceCorrectionPossible(corrected));

        // A 20-day-old account with a transaction 6 days old is allowed. Adding one 8 days old
        // blocks it, so one older transaction anywhere on the account ends eligibility.
        ID used = account(ME, now.minusDays(20));
        transaction(used, 2, now.minusDays(6));
        assertTrue(service.isBalanceCorrectionPossible(used));
        transaction(used, 2, now.minusDays(8));
        assertFalse(service.isBalanceCorrectionPossible(used));
    }

    @Test
    public void ownerMayAlwaysActOthersOnlyWithTheirEnabledPermission() throws Exception {
        ID mine = account(ME, DateTime.now());
        // The owner gets permission type 2 without any permission row.
        assertTrue(service.isAccountPermissionEnabledForMe(mine, 2));

        ID shared = account(OWNER, DateTime.now());
        assertFalse(service.isAccountPermissionEnabledForMe(shared, 2));
        // Type 1 enabled and type 2 disabled on the same account give true for 1 and false for 2.
        // A stored but disabled row counts the same as no row.
        permission(shared, ME, 1, true);
        permission(shared, ME, 2, false);
        assertTrue(service.isAccountPermissionEnabledForMe(shared, 1));
        assertFalse(service.isAccountPermissionEnabledForMe(shared, 2));
        // Another user's permission is not mine.
        permission(shared, FRIEND, 2, true);
        assertFalse(service.isAccountPermissionEnabledForMe(shared, 2));
    }

    @Test
    public void sharingListsActiveFriendsOnlyWithTheirPermissionsOnThatAccount() throws Exception {
        ID mine = account(ME, DateTime.now());
        ID other = account(ME, DateTime.now());
        // Only FRIEND, with status 3, may be listed. Its row on the other account and the status-1
        // user's row on mine must not leak in.
        friend(FRIEND, 3);
        friend(REQUESTED, 1);
        permission(mine, FRIEND, 2, true);
        permission(other, FRIEND, 1, true);
        permission(mine, REQUESTED, 1, true);

        List<UserToAccountPermission> list = service.getAccountPermissions(mine);

        assertEquals(1, list.size());
        UserToAccountPermission entry = list.get(0);
        assertEquals(FRIEND, entry.getUserId());
        // FRIEND's type-2 row on mine is listed; its type-1 row on the other account is not.
        assertEquals(1, entry.getPermissionIds().size());
        assertEquals(Integer.valueOf(2), entry.getPermissionIds().get(0));
        assertTrue(entry.getPermissions() != null && !entry.getPermissions().isEmpty());

        // A friend without any permission on the account is listed without names.
        assertNull(service.getAccountPermissions(account(ME, DateTime.now())).get(0).getPermissions());
    }

    private static List<ID> ids(List<AccountListItem> items) {
        List<ID> result = new ArrayList<>();
        for (AccountListItem item : items) {
            result.add(item.getId());
        }
        return result;
    }

    /**
     * Writes each total as currency code plus plain sum, then sorts. This lets totals be compared
     * whatever order the summary returns them in.
     */
    private static List<String> totals(List<AccountsSummaryItem> items) {
        List<String> result = new ArrayList<>();
        for (AccountsSummaryItem item : items) {
            result.add(item.getCurrencyCode() + " " + item.getSumAmount().toPlainString());
        }
        Collections.sort(result);
        return result;
    }

    @Test
    public void newAccountStartsAtItsInitialBalanceAndShowsTheAvailableBalanceUntilSwitchedOff() throws Exception {
        // Goes through the service, not the DAO. An initial balance of 100 with a limit of 20
        // gives a visible balance of 100 − 20 = 80 while the available-balance display is on.
        SaveNewAccountData data = new SaveNewAccountData();
        data.name = "Wallet";
        data.currencyId = 1;
        data.initialBalance = new BigDecimal("100");
        data.balanceLimit = new BigDecimal("20");
        ID created = service.saveNewAccount(data);

        AccountInfo info = service.getAccountInfo(created);
        assertEquals("Wallet", info.getName());
        assertEquals(0, new BigDecimal("100").compareTo(info.getBalance()));
        assertTrue(info.isIAmOwner());
        assertEquals(0, new BigDecimal("80").compareTo(info.getVisibleBalance()));

        // With the display switched off, the visible balance is the full 100.
        service.getAccountSettings(created).setDisplayAvailableBalance(false);
        assertEquals(0, new BigDecimal("100").compareTo(service.getAccountInfo(created).getVisibleBalance()));

        friend(FRIEND, 3);
        // This account is owned by FRIEND, and the owner comes back from the user row seeded just
        // before.
        AccountInfo shared = service.getAccountInfo(account(FRIEND, DateTime.now()));
        assertFalse(shared.isIAmOwner());
        assertEquals(FRIEND, shared.getOwner().getId());
        // The switch is kept per account.
        assertEquals(0, shared.getAvailableBalance().compareTo(shared.getVisibleBalance()));
    }

    @Test
    public void listsAndTotalsKeepTheAccountsEachScreenMayShow() throws Exception {
        DateTime now = DateTime.now();
        ID cash = account(ME, now, 1, "10");
        ID card = account(ME, now, 1, "5");
        ID euro = account(ME, now, 2, "7");
        // Both accounts belong to OWNER, and only usable gets ME's enabled type-2 permission.
        ID usable = account(OWNER, now, 1, "3");
        ID seen = account(OWNER, now, 1, "4");
        ID deleted = account(ME, now, 1, "100");
        permission(usable, ME, 2, true);
        // Deactivated through the service after seeding, so it drops out of every active filter.
        service.setAccountIsActive(deleted, false);

        assertEquals(List.of(cash, card, euro, usable, seen, deleted), ids(service.getAccounts(AccountFilter.All)));
        assertEquals(List.of(cash, card, euro, usable, seen), ids(service.getAccounts(AccountFilter.OnlyActive)));
        // MyAndActive keeps only ME's active accounts. CanPerformTransactionAndActive adds usable
        // through its permission but not seen.
        assertEquals(List.of(cash, card, euro), ids(service.getAccounts(AccountFilter.MyAndActive)));
        assertEquals(List.of(cash, card, euro, usable), ids(service.getAccounts(AccountFilter.CanPerformTransactionAndActive)));
        // The account a screen is already showing stays in its chooser.
        assertEquals(List.of(cash, card, euro, deleted), ids(service.getAccounts(AccountFilter.MyAndActive, deleted)));

        // Totals cover active accounts only. ME's currency-1 accounts give 10 + 5 = 15 and OWNER's
        // give 3 + 4 = 7, so all accounts give 22. The inactive 100 is left out, and currency 2
        // stays separate at 7.
        AccountsSummary summary = service.getAccountsSummary();
        assertEquals(List.of("EUR 7", "USD 15"), totals(summary.getMyAccounts()));
        assertEquals(List.of("USD 7"), totals(summary.getOthersAccounts()));
        assertEquals(List.of("EUR 7", "USD 22"), totals(summary.getAllAccounts()));
    }
}
