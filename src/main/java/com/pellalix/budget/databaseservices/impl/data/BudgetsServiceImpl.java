/*
 * Manages budgets and their per-user permissions on top of the budget and permission DAOs. The two
 * saveBudget methods share storeBudget, which only stages changes. The variant that takes items
 * also stages each item through the budget item service, so the budget and its items commit or
 * roll back together. Each other write method commits on success, or rolls back and rethrows
 * through DatabaseException.from. The current user id from the my-user service decides a new
 * budget's owner, the order of budgets and which permissions are listed.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermission;
import com.pellalix.budget.databaseservices.dto.budget.SaveBudgetDto;
import com.pellalix.budget.databaseservices.dto.budget.SaveBudgetPermissionDto;
import com.pellalix.budget.databaseservices.dto.budgetitem.SaveBudgetItemDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.data.BudgetsService;

import java.util.List;

import org.joda.time.DateTime;

public class BudgetsServiceImpl extends DataService implements BudgetsService {
	public BudgetsServiceImpl(Data data) {
		super(data);
	}

	@Override
	public void saveBudget(SaveBudgetDto dto) throws DatabaseException {
		try {
			storeBudget(dto);
			
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}
	
	/**
	 * Commits only once, after the budget and every item are stored, so a failing item also undoes
	 * the budget.
	 */
	@Override
	public void saveBudget(SaveBudgetDto budget, List<SaveBudgetItemDto> items) throws DatabaseException {
		try {
			storeBudget(budget);
			
			// Assumes that the budget items service is a BudgetItemsServiceImpl; a different
			// implementation fails the cast and the whole save is rolled back.
			BudgetItemsServiceImpl budgetItemService = (BudgetItemsServiceImpl) service.getBudgetItemsService();			
			for(SaveBudgetItemDto item : items) {
				budgetItemService.storeBudgetItem(item, false);
			}
			
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}		
	}

	/**
	 * Stages the budget without committing, so callers must commit or roll back themselves.
	 */
	private void storeBudget(SaveBudgetDto dto) throws Exception {
		Budget budget = daoHelper.getBudgetDao().findByKeyOrInstantiate(dto.id);
		
		/* Set owner if it's necessary */
		if(budget.ownerId == null) {
			// Owner and type are set only while the record has no owner, which in practice means
			// on creation; later saves cannot change either.
			budget.ownerId = service.getMyUserService().getMyUserId();
			budget.typeId = dto.typeId;
		}
		
		// Existing budgets keep their trial flag; only an unset flag is defaulted to TRUE.
		if (budget.isTrialAvailable == null) {
			budget.isTrialAvailable = Boolean.TRUE;
		}
		
		// Name and description are always overwritten, so a null in the dto clears them.
		budget.name = dto.name;			
		budget.description = dto.description;
		
		Boolean isActual = dto.isActual;
		if(isActual != null) {
			budget.isActual = isActual;
		}
		
		daoHelper.getBudgetDao().save(budget);
	}

	@Override
	public List<Budget> getAllBudgets() throws DatabaseException {
		// Orders actual budgets first, then by how many of the current user's transactions with
		// status statusPerformed fall inside the window, most first, and then by name.
		Query query = new Query("ORDER BY IsActual DESC, (SELECT COUNT(*) FROM BudgetTransaction WHERE BudgetTransaction.BudgetId = Budget.Id AND PerformDate > :start AND PerformDate < :end AND StatusId = :statusPerformed AND PerformerId = :myUserId) DESC, Name ASC");
		// The window covers the last seven days up to now, with both ends exclusive.
		query.setArgument("start", DateTime.now().minusDays(7));
		query.setArgument("end", DateTime.now());
		query.setArgument("statusPerformed", 3);
		query.setArgument("myUserId", service.getMyUserService().getMyUserId());
		
		return daoHelper.getBudgetDao().findList(query);
	}
	
	@Override
	public Budget getBudgetById(ID budgetId) throws DatabaseException {
		return daoHelper.getBudgetDao().findByKey(budgetId);		
	}

	@Override
	public void saveLoadedBudgets(SaveProgram<Budget, ID> program) throws DatabaseException {
		try {
			daoHelper.getBudgetDao().saveByProgram(program);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public AsyncSendData<Budget, ID> getNextSendBudget() throws DatabaseException {
		return daoHelper.getBudgetDao().getNextSendEntity();
	}

	@Override
	public AsyncLoadData<Budget, ID> getNextLoadBudgetId() throws DatabaseException {

		return daoHelper.getBudgetDao().getNextLoadEntity();
	}

	@Override
	public void setNeedLoad(ID budgetId, boolean needLoad) throws DatabaseException {
		try {
			daoHelper.getBudgetDao().setNeedLoad(budgetId, needLoad);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}
	
	@Override
	public List<BudgetPermission> getPermissionsForBudget(ID budgetId) throws DatabaseException {
		// Lists the enabled permissions that other users hold on the budget; the current user's
		// own entries are excluded.
		return daoHelper.getBudgetPermissionDao().findList("WHERE BudgetId = ? AND NOT UserId = ? AND IsEnabled = 1", budgetId, service.getMyUserService().getMyUserId());
	}
	
	@Override
	public List<BudgetPermission> getPermissionsForUser(ID userId) throws DatabaseException {
		return daoHelper.getBudgetPermissionDao().findList("WHERE UserId = ? AND IsEnabled = 1", userId);
	}

	@Override
	public void saveBudgetPermission(SaveBudgetPermissionDto dto) throws DatabaseException {
		try {
			// Always builds a fresh entity from the dto. Budget, user and permission type are the
			// same three values that form BudgetPermission.Key in getPermission.
			BudgetPermission budgetPermission = new BudgetPermission();
			budgetPermission.budgetId = dto.budgetId;
			budgetPermission.userId = dto.userId;
			budgetPermission.permissionTypeId = dto.permissionId;
			budgetPermission.isEnabled = dto.isEnabled;
			daoHelper.getBudgetPermissionDao().save(budgetPermission);
			db.commit();
		} catch(Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}
	
	@Override
	public BudgetPermission getPermission(ID budgetId, ID userId, int permissionId) throws DatabaseException {
		return daoHelper.getBudgetPermissionDao().findByKey(new BudgetPermission.Key(budgetId, userId, permissionId));
	}
	
	@Override
	public void saveBudgetPermissionsByProgram(SaveProgram<BudgetPermission, BudgetPermission.Key> program) throws DatabaseException {
		try {
			daoHelper.getBudgetPermissionDao().saveByProgram(program);
			db.commit();
		} catch(Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}
	
	@Override
	public AsyncSendData<BudgetPermission, BudgetPermission.Key> getNextSendBudgetPermission() throws DatabaseException {
		return daoHelper.getBudgetPermissionDao().getNextSendEntity();
	}

	@Override
	public void setBudgetIsActual(ID budgetId, boolean isActual) throws DatabaseException {
		try {
			// An unknown budget id leaves budget null, and the failure is rolled back and
			// rethrown.
			Budget budget = daoHelper.getBudgetDao().findByKey(budgetId);
			budget.isActual = isActual;
			daoHelper.getBudgetDao().save(budget);
			db.commit();
		} catch(Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}
}
