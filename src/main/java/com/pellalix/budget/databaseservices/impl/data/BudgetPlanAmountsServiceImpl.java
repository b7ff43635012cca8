/*
 * Keeps planned amounts per plan, transaction type and currency. Each write commits, and on any
 * exception rolls back and rethrows through DatabaseException.from. Reads skip rows whose isActual
 * is false, so marking a row inactive hides it without deleting it. Reset zeroes a type's amounts
 * but keeps them active, while drop also marks them inactive. The send and load getters and
 * setNeedLoad support synchronisation through the DAO.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanAmount;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanAmount.Key;
import com.pellalix.budget.databaseservices.dto.budgetplan.SaveBudgetPlanAmountDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.data.BudgetPlanAmountsService;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BudgetPlanAmountsServiceImpl extends DataService implements BudgetPlanAmountsService {
	
	public BudgetPlanAmountsServiceImpl(Data data) {
		super(data);
	}

	/**
	 * Builds a new entity from the DTO instead of loading the stored row, so any field not copied
	 * here keeps the new object's default.
	 */
	@Override
	public void saveBudgetPlanAmountOnEdit(SaveBudgetPlanAmountDto savePlanAmount) throws DatabaseException {
		try {
			BudgetPlanAmount planAmount = new BudgetPlanAmount();
			planAmount.budgetPlanId = savePlanAmount.budgetPlanId;
			planAmount.currencyId = savePlanAmount.currencyId;
			planAmount.transactionTypeId = savePlanAmount.transactionTypeId;

			planAmount.isActual = savePlanAmount.isActual;
			// An inactive amount is stored with zero amount and reserve whatever the DTO holds;
			// for example, isActual false with amount 500 saves 0 and 0.
			if (planAmount.isActual) {
				planAmount.amount = savePlanAmount.amount;
				planAmount.reserveAmount = savePlanAmount.reserveAmount;
			} else {
				planAmount.amount = BigDecimal.ZERO;
				planAmount.reserveAmount = BigDecimal.ZERO;
			}
			
			daoHelper.getBudgetPlanAmountDao().save(planAmount);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * Returns null both when no row has this key and when the row is inactive, so callers cannot
	 * tell the two apart.
	 */
	@Override
	public BudgetPlanAmount getOneAmount(ID budgetPlanId, int transactionTypeId, int currencyId) throws DatabaseException {
		BudgetPlanAmount.Key key = new BudgetPlanAmount.Key(budgetPlanId, transactionTypeId, currencyId);
		BudgetPlanAmount result = daoHelper.getBudgetPlanAmountDao().findByKey(key);
		if (result == null) {
			return null;
		}
		if (!result.isActual) {
			return null;
		}
		return result;
	}

	/**
	 * Returns active rows only; the currency listing, reset and drop all build on it.
	 */
	private List<BudgetPlanAmount> getAmounts(ID budgetPlanId, int transactionTypeId) throws DatabaseException {
		return daoHelper.getBudgetPlanAmountDao().findList("WHERE BudgetPlanId = ? AND TransactionTypeId = ? AND IsActual = TRUE", budgetPlanId,
				transactionTypeId);
	}

	@Override
	public AsyncSendData<BudgetPlanAmount, Key> getNextSendAmount() throws DatabaseException {
		return daoHelper.getBudgetPlanAmountDao().getNextSendEntity();
	}

	/**
	 * Always clears the flag; there is no value parameter here.
	 */
	@Override
	public void setNeedLoad(Key key) throws DatabaseException {
		try {
			daoHelper.getBudgetPlanAmountDao().setNeedLoad(key, false);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public AsyncLoadData<BudgetPlanAmount, Key> getNextLoadAmount() throws DatabaseException {
		return daoHelper.getBudgetPlanAmountDao().getNextLoadEntity();
	}

	/**
	 * The HashSet removes duplicate currencies and keeps no particular order.
	 */
	@Override
	public Set<Integer> getAmountCurrencies(ID budgetPlanId, int transactionTypeId) throws DatabaseException {
		Set<Integer> result = new HashSet<>();

		List<BudgetPlanAmount> amounts = getAmounts(budgetPlanId, transactionTypeId);
		for (BudgetPlanAmount amount : amounts) {
			result.add(amount.currencyId);
		}

		return result;
	}

	@Override
	public void saveByProgram(SaveProgram<BudgetPlanAmount, Key> program) throws DatabaseException {
		try {
			daoHelper.getBudgetPlanAmountDao().saveByProgram(program);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * Zeroes amount and reserve but leaves the rows active, so they still show up in getOneAmount
	 * and getAmountCurrencies. All saves share one commit.
	 */
	@Override
	public void resetPlannedAmountsForPlan(ID budgetPlanId, int transactionTypeId) throws DatabaseException {
		try {
			List<BudgetPlanAmount> amounts = getAmounts(budgetPlanId, transactionTypeId);
			for (BudgetPlanAmount amount : amounts) {
				amount.amount = BigDecimal.ZERO;
				amount.reserveAmount = BigDecimal.ZERO;
				daoHelper.getBudgetPlanAmountDao().save(amount);
			}
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * After this the rows vanish from every read in this class, since those filter on isActual.
	 */
	@Override
	public void dropPlannedAmountsForPlan(ID budgetPlanId, int transactionTypeId) throws DatabaseException {
		try {
			List<BudgetPlanAmount> amounts = getAmounts(budgetPlanId, transactionTypeId);
			for (BudgetPlanAmount amount : amounts) {
				amount.amount = BigDecimal.ZERO;
				amount.reserveAmount = BigDecimal.ZERO;
				amount.isActual = false;
				daoHelper.getBudgetPlanAmountDao().save(amount);
			}
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

}
