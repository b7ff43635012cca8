/*
 * Declares factories for EntityDao instances of four ID-keyed entities: budgets, budget items,
 * accounts and user accounts.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;

public interface CachedDaoService {

    /**
     * Each method returns an EntityDao typed on its entity and ID, and none declares
     * DatabaseException.
     */
    EntityDao<Budget, ID> createBudgetDao();
    EntityDao<BudgetItem, ID> createBudgetItemDao();
    EntityDao<Account, ID> createAccountDao();
    EntityDao<UserAccount, ID> createUserAccountDao();

}
