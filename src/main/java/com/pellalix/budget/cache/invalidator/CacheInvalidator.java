/*
 * Walks budgets and calls business and database queries for each combination of specs and flags
 * that the code enumerates. Their return values are discarded, so only the calls' side effects
 * matter. The active budget is handled first. Then every other actual budget gets the same
 * per-budget pass, and each actual budget also gets account-filter calls.
 */
package com.pellalix.budget.cache.invalidator;

import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.cache.service.business.BusinessServiceCacheable;
import com.pellalix.budget.cache.service.business.BusinessServiceInvalidator;
import com.pellalix.budget.common.Spec;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.dto.account.CustomOrderFilter;
import com.pellalix.budget.databaseservices.service.DatabaseService;

import java.util.ArrayList;
import java.util.List;

class CacheInvalidator {
	
	private final BusinessServiceCacheable businessService;
	private final DatabaseService databaseService;
	
	CacheInvalidator(BeanContext bc) {
		businessService = new BusinessServiceInvalidator(bc);
		databaseService = bc.getDatabaseService();
	}
	
	void invalidateAll() throws Exception {
		List<Budget> budgets = databaseService.getBudgetsService().getAllBudgets();
		
		ID activeBudgetId = businessService.getActiveBudgetId();
		
		if(activeBudgetId != null) {
			invalidateAllForBudget(activeBudgetId);
		}
		
		for(Budget budget : budgets) {
			if(budget.isActual) {
				// The active budget is skipped here because it was handled above. It still gets
				// account filters if it is actual. An active budget that is not actual gets the
				// per-budget pass but no account filters.
				if(activeBudgetId == null || !activeBudgetId.equals(budget.id)) {
					invalidateAllForBudget(budget.id);
				}
				invalidateAccountFilters(budget.id);
			}
		}
	}
	
	private void invalidateAllForBudget(ID budgetId) throws Exception {
		Budget budget = databaseService.getBudgetsService().getBudgetById(budgetId);
		// An id that no longer matches a budget is ignored.
		if(budget != null) {
			invalidateTransactionPreFills(budgetId);
			invalidateBudgetPlanAmounts(budgetId);
			invalidateDatabase(budgetId);
			invalidateBudgetItemsForChooserLists(budgetId);
		}
	}
	
	private void invalidateTransactionPreFills(ID budgetId) throws Exception {
		for(Spec.TransactionPreFill spec : Spec.TransactionPreFill.values()) {
			businessService.getTransactionsPreFills(budgetId, spec.kindId, spec.maxCount);
		}
	}
	
	private void invalidateBudgetPlanAmounts(ID budgetId) throws Exception {
		List<BudgetPlan> plans = databaseService.getBudgetPlansService().getActivePlans(budgetId);
		for(BudgetPlan plan : plans) {
			invalidateBudgetPlanAmountsForPlan(plan);
		}
	}
	
	private void invalidateBudgetPlanAmountsForPlan(BudgetPlan plan) throws Exception {
		// Each active plan and planned type is requested with both values of the boolean flag, for
		// plan amounts and for items with amounts alike.
		for(Spec.PlannedTransactionType type : Spec.PlannedTransactionType.values()) {
			businessService.getBudgetPlanAmounts(plan.id, type.transactionTypeId, false);
			businessService.getBudgetPlanAmounts(plan.id, type.transactionTypeId, true);
			
			businessService.getBudgetItemsForPlanWithAmounts(plan.id, type.transactionTypeId, false);
			businessService.getBudgetItemsForPlanWithAmounts(plan.id, type.transactionTypeId, true);
		}
	}
	
	private void invalidateBudgetItemsForChooserLists(ID budgetId) throws Exception {
		// All transaction types are fetched with false. Then each type is requested for the
		// chooser with both flag values.
		List<BudgetTransactionType> types = databaseService.getDictionariesService().getAllBudgetTransactionTypes(false);
		for(BudgetTransactionType type : types) {
			businessService.getBudgetItemsForChooser(budgetId, type.id, false);
			businessService.getBudgetItemsForChooser(budgetId, type.id, true);
		}
	}
	
	private void invalidateDatabase(ID budgetId) throws Exception {
		for(Spec.CustomOrderFilterType filterType : Spec.CustomOrderFilterType.values()) {
			// A new filter is created for each type, so each type's apply starts from only the
			// budget id.
			CustomOrderFilter filter = new CustomOrderFilter();
			filter.budgetId = budgetId;
			filterType.apply(filter);
			databaseService.getAccountService().getAccountsWithCustomOrderFilter(filter);
		}
	}
	
	private void invalidateAccountFilters(ID budgetId) throws Exception {
		// Accounts are loaded once for all filters. Each filter gets its own copy of the list, so
		// nothing done to one list reaches the next pass. The last argument is passed as null.
		List accounts = databaseService.getAccountService().getAllAccounts();
		
		for(AccountFilter filter : AccountFilter.values()) {
			List accountsToFilter = new ArrayList(accounts);
			businessService.filterAccounts(accountsToFilter, filter, budgetId, null);
		}
	}
}
