/*
 * Builds DAOs for budgets, budget items, accounts and user accounts, each wrapped with an
 * in-memory HashMapCache. Each factory method creates both a new DAO and a new cache, so cached
 * entities are never shared between DAOs obtained from separate calls.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.EntityDao;
import com.pellalix.budget.databaseservices.db.orm.HashMapCache;
import com.pellalix.budget.databaseservices.db.orm.dao.AccountDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetDao;
import com.pellalix.budget.databaseservices.db.orm.dao.BudgetItemDao;
import com.pellalix.budget.databaseservices.db.orm.dao.UserAccountDao;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.data.CachedDaoService;

/**
 * Creates DAOs backed by a HashMapCache.
 */
public class CachedDaoServiceImpl extends DataService implements CachedDaoService {	

	public CachedDaoServiceImpl(Data data) {
		super(data);
	}

	@Override
	public EntityDao<Budget, ID> createBudgetDao() {
		// Every call returns an independent DAO; reuse the returned instance to benefit from its
		// cache.
		return new BudgetDao(db, daoHelper).withCache(new HashMapCache<>());
	}

	@Override
	public EntityDao<BudgetItem, ID> createBudgetItemDao() {
		return new BudgetItemDao(db, daoHelper).withCache(new HashMapCache<>());
	}

	@Override
	public EntityDao<Account, ID> createAccountDao() {
		return new AccountDao(db, daoHelper).withCache(new HashMapCache<>());
	}
	
	@Override
	public EntityDao<UserAccount, ID> createUserAccountDao() {
		// Unlike the other factories, the user account DAO is built from the database handle
		// alone, without the DAO helper.
		return new UserAccountDao(db).withCache(new HashMapCache<>());
	}
}
