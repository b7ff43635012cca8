/*
 * Result of saving a transaction group: IDs of transactions to delete, plus the transaction and
 * account rows returned alongside them.
 */
package com.pellalix.budget.databaseservices.dto.transaction;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;

import java.util.List;

public class SaveGroupResultDto {
    public List<ID> transactionsToDelete;
    public List<BudgetTransaction> transactions;
    public List<Account> accounts;
}
