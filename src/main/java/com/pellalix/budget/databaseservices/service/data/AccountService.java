/*
 * Declares account and account-permission operations: lookups, edits coming from the UI, and saves
 * driven by a SaveProgram. It also has getNextSend and getNextLoad calls that hand out
 * AsyncSendData and AsyncLoadData items. Every method may throw DatabaseException.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.AccountPermission;
import com.pellalix.budget.databaseservices.dto.account.CustomOrderFilter;
import com.pellalix.budget.databaseservices.dto.account.SaveAccountDto;
import com.pellalix.budget.databaseservices.dto.account.SaveAccountPermissionDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.math.BigDecimal;
import java.util.List;

public interface AccountService {

    /**
     * Accounts are keyed by ID while permissions use the composite AccountPermission.Key, so the
     * two send calls are typed separately.
     */
    AsyncSendData<Account, ID> getNextSendAccount() throws DatabaseException;

    AsyncSendData<AccountPermission, AccountPermission.Key> getNextSendAccountPermission() throws DatabaseException;

    AsyncLoadData<Account, ID> getNextLoadAccount() throws DatabaseException;

    Account getAccountById(ID accountId) throws DatabaseException;

    void saveOnRefreshBalance(Account account) throws DatabaseException;

    /**
     * The flag is passed explicitly, so the same call can both set and clear it for one account
     * id.
     */
    void setNeedLoad(ID accountId, boolean needSync) throws DatabaseException;

    /**
     * Takes a SaveProgram typed on Account and ID, while the permission counterpart uses
     * AccountPermission.Key instead.
     */
    void saveAccountsByProgram(SaveProgram<Account, ID> program) throws DatabaseException;

    void changeAccountNameFromUi(ID accountId, String accountName) throws DatabaseException;

    void saveAccountPermission(SaveAccountPermissionDto dto) throws DatabaseException;

    void saveAccountPermissionsByProgram(SaveProgram<AccountPermission, AccountPermission.Key> program) throws DatabaseException;

    List<AccountPermission> getPermissionsForUser(ID userId) throws DatabaseException;

    List<AccountPermission> getPermissionsForAccount(ID accountId) throws DatabaseException;

    void setAccountIsActive(ID accountId, boolean active) throws DatabaseException;

    void changeAccountBalanceLimitFromUi(ID accountId, BigDecimal limit) throws DatabaseException;

    void changeAccountIconFromUi(ID accountId, Integer iconId) throws DatabaseException;

    void saveAccountFromUi(SaveAccountDto dto) throws DatabaseException;

    /**
     * Takes the minimum permission type as a raw int, in line with the Integer keys of the
     * AccountPermissionType cache in DatabaseCache.
     */
    AccountPermission getPermission(ID accountId, ID userId, int minimumPermissionType) throws DatabaseException;

    List<AccountPermission> getAllPermissions() throws DatabaseException;

    List<Account> getAccountsWithCustomOrderFilter(CustomOrderFilter filter) throws DatabaseException;

    List<Account> getAllAccounts() throws DatabaseException;

    /**
     * Takes no arguments, unlike refreshAccountAmountsForAccount in BudgetTransactionsService,
     * which works on one Account.
     */
    void refreshAccountAmounts() throws DatabaseException;
}
