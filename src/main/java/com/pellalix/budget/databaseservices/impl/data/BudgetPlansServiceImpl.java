/*
 * Stores, reads and syncs budget plans through the budget plan DAO, with each write method running
 * in its own transaction. A write either ends with db.commit() or, on any exception, with
 * db.rollback() before the error is rethrown through DatabaseException.from. Editing a plan
 * derives its StartTime and EndTime columns from its dates. The time-window query behind
 * getActivePlans and getMostActualPlan relies on those columns. The send/load methods hand out the
 * DAO's next pending entity, and setNeedLoad and saveLoadedBudgetPlan record the sync results.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.businessservices.utils.BudgetPlanUtils;
import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.databaseservices.dto.budgetplan.SaveBudgetPlanDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.data.BudgetPlansService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class BudgetPlansServiceImpl extends DataService implements BudgetPlansService {	
	
	public BudgetPlansServiceImpl(Data data) {
		super(data);
	}

	/**
	 * Applies a partial edit: a null field in the dto leaves the stored value unchanged, and the
	 * dates are first clamped so that the end is never before the start.
	 */
	@Override
	public void saveBudgetPlanOnEdit(SaveBudgetPlanDto dto) throws DatabaseException {
		try {
			/* Check dates */
			if(dto.startDate == null || dto.endDate == null) {
				// With only one date supplied, the stored plan gives the other bound, so a plan
				// that is not yet stored cannot be edited this way. If the stored plan ends on the
				// 10th and the new start is the 15th, the end also becomes the 15th.
				BudgetPlan oldPlan = daoHelper.getBudgetPlanDao().findByKey(dto.id);
				if(oldPlan == null) throw new DatabaseException("Start an end date check error");
				if(dto.startDate != null) {
					if(oldPlan.endDate.compareTo(dto.startDate) < 0) dto.endDate = dto.startDate;
				}
				if(dto.endDate != null) {
					// If the stored plan starts on the 20th and the new end is the 12th, the start
					// is pulled back to the 12th.
					if(oldPlan.startDate.compareTo(dto.endDate) > 0) dto.startDate = dto.endDate;
				}
			} else {
				// When both dates are supplied, an end before the start is set equal to the start.
				if(dto.endDate.compareTo(dto.startDate) < 0) {
					dto.endDate = dto.startDate;
				}
			}
			
			
			// For a new plan, the budget id is taken from the dto; an existing plan keeps the
			// budget it already belongs to.
			BudgetPlan plan = daoHelper.getBudgetPlanDao().findByKeyOrInstantiate(dto.id);
			
			if(plan.budgetId == null) 
				plan.budgetId = dto.budgetId;
			
			if(dto.startDate != null) {
				plan.startDate = dto.startDate;
				// The time columns are rederived whenever a date changes, because getActivePlans
				// filters on StartTime/EndTime, not on the dates.
				plan.startTime = BudgetPlanUtils.fromStartDate(dto.startDate);
			}
			if(dto.endDate != null) {
				plan.endDate = dto.endDate;
				plan.endTime = BudgetPlanUtils.fromEndDate(dto.endDate);
			}
			if(dto.isActual != null) {
				plan.isActual = dto.isActual;
			}
				
			/* Save plan */
			daoHelper.getBudgetPlanDao().save(plan); 
			
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}		
	}

	@Override
	public BudgetPlan getPlanById(ID id) throws DatabaseException {
		return daoHelper.getBudgetPlanDao().findByKey(id);
	}

	@Override
	public List<BudgetPlan> getAllPlans() throws DatabaseException {
		return daoHelper.getBudgetPlanDao().findList(null);
	}

	/**
	 * The first entry of getActivePlans is the active plan with the fewest days; returns null when
	 * no plan covers the current moment.
	 */
	@Override
	public BudgetPlan getMostActualPlan(ID budgetId) throws DatabaseException {
		List<BudgetPlan> plans = getActivePlans(budgetId);
		
		if(plans.size() > 0) {
			return plans.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Returns all actual plans of the budget, whatever their time window, with the latest end date
	 * first.
	 */
	@Override
	public List<BudgetPlan> getPlans(ID budgetId) throws DatabaseException {
		return daoHelper.getBudgetPlanDao().findList("WHERE BudgetId = ? AND IsActual = TRUE ORDER BY EndDate DESC", budgetId);
	}

	@Override
	public List<BudgetPlan> getActivePlans(ID budgetId) throws DatabaseException {
		// A plan is active when it is actual and the current instant lies strictly between its
		// start and end times.
		Query query = new Query("WHERE BudgetId = :budgetId AND IsActual = 1 AND StartTime < :currentTime AND EndTime > :currentTime");
		query.setArgument("budgetId", budgetId);
		query.setArgument("currentTime",  new DateTime());
		
		List<BudgetPlan> result = daoHelper.getBudgetPlanDao().findList(query);
		
		// Sorts by day count ascending, so that shorter (more specific) plans come first.
		Collections.sort(result, new Comparator<BudgetPlan>() {
			@Override
			public int compare(BudgetPlan lhs, BudgetPlan rhs) {
				return CompareUtils.compareInts(lhs.getDays(), rhs.getDays());
			}			
		});
		
		return result;	
	}

	@Override
	public void setNeedLoad(ID id, boolean needLoad) throws DatabaseException {
		try {
			daoHelper.getBudgetPlanDao().setNeedLoad(id, needLoad);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}		
	}

	@Override
	public void saveLoadedBudgetPlan(BudgetPlan budgetPlan) throws DatabaseException {
		try {
			daoHelper.getBudgetPlanDao().saveOnLoad(budgetPlan);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}
	
	@Override
	public AsyncSendData<BudgetPlan, ID> getNextSendBudgetPlan() throws DatabaseException {	
		return daoHelper.getBudgetPlanDao().getNextSendEntity();
	}

	@Override
	public AsyncLoadData<BudgetPlan, ID> getNextLoadBudgetPlan() throws DatabaseException {		
		return daoHelper.getBudgetPlanDao().getNextLoadEntity();
	}

	@Override
	public void setPlanIsActual(ID id, boolean isActual) throws DatabaseException {
		try {
			// An unknown id yields a null plan, and the resulting exception is rolled back and
			// rethrown like any other failure.
			BudgetPlan plan = daoHelper.getBudgetPlanDao().findByKey(id);
			
			plan.isActual = isActual;
			
			daoHelper.getBudgetPlanDao().save(plan);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}		
	}

	@Override
	public void savePlansByProgram(SaveProgram<BudgetPlan, ID> program) throws DatabaseException {
		try {
			daoHelper.getBudgetPlanDao().saveByProgram(program);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}				
	}
}
