/*
 * Keeps planned amounts per budget item, plan and currency, and builds totals and currency sets
 * over an item and its descendants. Descendants come from the budget items service, and actual
 * sums and used currencies come from the budget transactions service, both reached through
 * service. Reads skip rows whose isActual is false. Each write commits, and on any exception rolls
 * back and rethrows through DatabaseException.from.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanItemAmount;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanItemAmount.Key;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.data.BudgetPlanItemAmountService;
import com.pellalix.budget.utils.math.QueryResultSum;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BudgetPlanItemAmountServiceImpl extends DataService implements BudgetPlanItemAmountService {
	
	public BudgetPlanItemAmountServiceImpl(Data data) {
		super(data);
	}

	@Override
	public List<BudgetPlanItemAmount> getForPlan(ID budgetPlanId, int transactionTypeId) throws DatabaseException {
        // Takes the transaction type from the owning BudgetItem through a correlated subquery, and
        // keeps active rows only.
        return daoHelper.getBudgetPlanItemAmountDao().findList(   "WHERE BudgetPlanId = ? AND IsActual = 1 " +
                                                                    "AND (SELECT TransactionTypeId FROM BudgetItem WHERE BudgetItem.Id = BudgetPlanItemAmount.BudgetItemId) = ?",
                budgetPlanId,
                transactionTypeId);
	}
	
	private List<BudgetPlanItemAmount> getForPlanAndItem(ID budgetPlanId, ID budgetItemId) throws DatabaseException {
		return daoHelper.getBudgetPlanItemAmountDao().findList( //
				"WHERE " + //
						"BudgetPlanId = ? " + //
						"AND BudgetItemId = ? " + //
						"AND IsActual = 1", //
				budgetPlanId, budgetItemId);
	}

	@Override
	public BudgetPlanItemAmount getAmount(ID budgetPlanId, ID budgetItemId, int currencyId) throws DatabaseException {
		// The Key constructor takes item, then plan, then currency, which differs from this
		// method's parameter order.
		Key key = new Key(budgetItemId, budgetPlanId, currencyId);
		BudgetPlanItemAmount result = daoHelper.getBudgetPlanItemAmountDao().findByKey(key);
		if (result == null) {
			return null;
		}
		if (!result.isActual) {
			return null;
		}
		return result;
	}

	/**
	 * Saves the given entity as is and commits; a failure rolls back and is rethrown wrapped.
	 */
	@Override
	public void saveAmount(BudgetPlanItemAmount amount) throws DatabaseException {
		try {
			daoHelper.getBudgetPlanItemAmountDao().save(amount);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * Подсчет суммы планируемых сумм со всех дочерних статей (рекурсивно)
	 * 
	 * @param itemAmountKeyKey
	 *            контейнер
	 * @return сумма
	 * @throws DatabaseException
	 */
	@Override
	public BigDecimal getSumAmountsForChildren(BudgetPlanItemAmount.Key itemAmountKeyKey) throws DatabaseException {
		// Sums only the descendants, not the item's own amount; missing or inactive amounts add
		// nothing. Example: children planned at 100 and 50 and a grandchild with no amount give
		// 150.
		BigDecimal result = BigDecimal.ZERO;
		
		List<BudgetItem> children = service.getBudgetItemsService().getAllChildrenRecursive(itemAmountKeyKey.budgetItemId);
		for (BudgetItem child : children) {
			BudgetPlanItemAmount planAmounts = getAmount(itemAmountKeyKey.budgetPlanId, child.id, itemAmountKeyKey.currencyId);
			if (planAmounts != null) {
				result = result.add(planAmounts.amount);
			}
		}
		return result;
	}

	/**
	 * Merges currencies that have an active planned amount on this item with currencies used by
	 * its transactions, so a currency appears even when nothing is planned in it.
	 */
	private Set<Integer> getCurrencies(ID planId, ID budgetItemId) throws DatabaseException {
		Set<Integer> result = new HashSet<>();

		List<BudgetPlanItemAmount> amounts = getForPlanAndItem(planId, budgetItemId);
		for (BudgetPlanItemAmount amount : amounts) {
			result.add(amount.currencyId);
		}

		Set<Integer> contentInItem = service.getBudgetTransactionsService().getUsedCurrenciesForPlanItem(planId, budgetItemId);
		result.addAll(contentInItem);

		return result;
	}

	/**
	 * Расчет суммы фактических операций на статье бюджета
	 * 
	 * @param budgetPlanItemAmountKey
	 *            ключ суммы статьи плана
	 * @param withChildren
	 *            учитывать ли дочерние статьи (рекурсивно)
	 * @return сумма по статье, а при withChildren — вместе с дочерними статьями
	 */
	@Override
	public BigDecimal getSumActualAmount(Key budgetPlanItemAmountKey, boolean withChildren) throws DatabaseException {
		// Starts from the item's own sum; with children, each descendant's sum is added once.
		// Example: 10 on the item and 5 and 7 on two children give 22.
		BigDecimal result = service.getBudgetTransactionsService().getSumBudgetTransactionForItem(budgetPlanItemAmountKey.budgetPlanId,
				budgetPlanItemAmountKey.budgetItemId, budgetPlanItemAmountKey.currencyId);

		if (withChildren) {
			List<BudgetItem> children = service.getBudgetItemsService().getAllChildrenRecursive(budgetPlanItemAmountKey.budgetItemId);
			for (BudgetItem child : children) {
				BigDecimal childSum =
						service.getBudgetTransactionsService().getSumBudgetTransactionForItem(budgetPlanItemAmountKey.budgetPlanId, child.id,
								budgetPlanItemAmountKey.currencyId);
				result = result.add(childSum);
			}
		}

		return result;
	}

	@Override
	public Set<Integer> getAllCurrenciesIncludeChildren(ID planId, ID budgetItemId, boolean withChildren) throws DatabaseException {
		// The set returned by getCurrencies is extended in place and returned.
		Set<Integer> allResults = getCurrencies(planId, budgetItemId);
		if (withChildren) {
			List<BudgetItem> children = service.getBudgetItemsService().getAllChildrenRecursive(budgetItemId);
			for (BudgetItem child : children) {
				Set<Integer> currencies = getCurrencies(planId, child.id);
				allResults.addAll(currencies);
			}
		}
		return allResults;
	}

	/**
	 * Sums Amount over rows in the currency whose item matches the plan's budget and the type; the
	 * plan is loaded only for its budget id and must exist. There is no IsActual filter, but rows
	 * dropped through dropPlannedAmountsForPlanItems hold zero and add nothing.
	 */
	@Override
	public BigDecimal getSumAmountsForPlan(ID planId, int typeId, int currencyId) throws DatabaseException {
		BudgetPlan plan = daoHelper.getBudgetPlanDao().findByKey(planId);
		
		Query q = new Query("SELECT Amount FROM BudgetPlanItemAmount " + //
				"WHERE CurrencyId = :currencyId " + //
				"AND BudgetItemId IN " + //
				"(SELECT Id FROM BudgetItem " + //
				"  WHERE BudgetId = :budgetId " + //
				"  AND BudgetPlanId = :budgetPlanId " + //
				"  AND TransactionTypeId = :transactionTypeId)");
		q.setArgument("currencyId", currencyId);
		q.setArgument("budgetId", plan.budgetId);
		q.setArgument("budgetPlanId", planId);
		q.setArgument("transactionTypeId", typeId);
		
		QueryResult qr = db.rawQuery(q);
		// Adds up the Amount column of every returned row.
		BigDecimal result = QueryResultSum.calculateSum(qr);
		return result;
	}

	@Override
	public Set<Integer> getAllCurrenciesForType(ID planId, int typeId) throws DatabaseException {
		Set<Integer> result = new HashSet<>();

		// DISTINCT removes repeated currencies in SQL; currencies used by the plan's transactions
		// of this type are merged in afterwards.
		Query q = new Query("SELECT DISTINCT(CurrencyId) FROM BudgetPlanItemAmount " + //
				"WHERE " + //
				"BudgetPlanId = :budgetPlanId " + //
				"AND (SELECT TransactionTypeId FROM BudgetItem WHERE Id = BudgetPlanItemAmount.BudgetItemId) = :transactionTypeId " + //
				"AND IsActual = TRUE");
		q.setArgument("budgetPlanId", planId);
		q.setArgument("transactionTypeId", typeId);
		
		QueryResult qr = db.rawQuery(q);
		while (qr.moveToNext()) {
			Integer id = qr.nextInt();
			result.add(id);
		}
		qr.close();
		
		Set<Integer> usedCurrencies = service.getBudgetTransactionsService().getUsedPlanCurrencies(planId, typeId);
		result.addAll(usedCurrencies);
		
		return result;
	}

	@Override
	public AsyncSendData<BudgetPlanItemAmount, Key> getNextSendEntity() throws DatabaseException {
		return daoHelper.getBudgetPlanItemAmountDao().getNextSendEntity();
	}

	@Override
	public AsyncLoadData<BudgetPlanItemAmount, Key> getNextLoadEntity() throws DatabaseException {
		return daoHelper.getBudgetPlanItemAmountDao().getNextLoadEntity();
	}

	@Override
	public void saveByProgram(SaveProgram<BudgetPlanItemAmount, Key> program) throws DatabaseException {
		try {
			daoHelper.getBudgetPlanItemAmountDao().saveByProgram(program);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * Always clears the flag for the given key.
	 */
	@Override
	public void setNeedLoad(Key key) throws DatabaseException {
		try {
			daoHelper.getBudgetPlanItemAmountDao().setNeedLoad(key, false);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * Zeroes only the amount field and leaves the rows active; all saves share one commit.
	 */
	@Override
	public void resetPlannedAmountsForPlanItems(ID budgetPlanId, int transactionTypeId) throws DatabaseException {
		try {
			List<BudgetPlanItemAmount> amounts = getForPlan(budgetPlanId, transactionTypeId);
			for (BudgetPlanItemAmount amount : amounts) {
				amount.amount = BigDecimal.ZERO;
				daoHelper.getBudgetPlanItemAmountDao().save(amount);
			}
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * Zeroes and marks each row inactive, so later reads in this class skip it.
	 */
	@Override
	public void dropPlannedAmountsForPlanItems(ID budgetPlanId, int transactionTypeId) throws DatabaseException {
		try {
			List<BudgetPlanItemAmount> amounts = getForPlan(budgetPlanId, transactionTypeId);
			for (BudgetPlanItemAmount amount : amounts) {
				amount.amount = BigDecimal.ZERO;
				amount.isActual = false;
				daoHelper.getBudgetPlanItemAmountDao().save(amount);
			}
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * Saves each entity as given under a single commit, so a failure on any item rolls back the
	 * whole list.
	 */
	@Override
	public void saveListPlannedAmountsForPlan(List<BudgetPlanItemAmount> listAmounts) throws DatabaseException {
		try {
			for (BudgetPlanItemAmount amount : listAmounts) {
				daoHelper.getBudgetPlanItemAmountDao().save(amount);
			}
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

}
