/*
 * Declares budget and budget-permission operations. It covers lookups, saves from a SaveBudgetDto
 * with or without its items, flag setters, and permission queries by budget or by user. It also
 * has the save-by-program and getNextSend/getNextLoad calls shared by the data services.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.Budget;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPermission;
import com.pellalix.budget.databaseservices.dto.budget.SaveBudgetDto;
import com.pellalix.budget.databaseservices.dto.budget.SaveBudgetPermissionDto;
import com.pellalix.budget.databaseservices.dto.budgetitem.SaveBudgetItemDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.util.List;

public interface BudgetsService {
    Budget getBudgetById(ID budgetId) throws DatabaseException;

    List<Budget> getAllBudgets() throws DatabaseException;

    void saveLoadedBudgets(SaveProgram<Budget, ID> program) throws DatabaseException;

    void saveBudget(SaveBudgetDto dto) throws DatabaseException;

    /**
     * This overload also takes the budget's item DTOs, so a budget and its items can be passed in
     * one call.
     */
    void saveBudget(SaveBudgetDto dto, List<SaveBudgetItemDto> budgetItems) throws DatabaseException;

    void setNeedLoad(ID budgetId, boolean needSync) throws DatabaseException;

    /**
     * Returns AsyncLoadData over Budget and ID, not a bare ID.
     */
    AsyncLoadData<Budget, ID> getNextLoadBudgetId() throws DatabaseException;

    void setBudgetIsActual(ID budgetId, boolean isActual) throws DatabaseException;

    AsyncSendData<Budget, ID> getNextSendBudget() throws DatabaseException;

    AsyncSendData<BudgetPermission, BudgetPermission.Key> getNextSendBudgetPermission() throws DatabaseException;

    void saveBudgetPermissionsByProgram(SaveProgram<BudgetPermission, BudgetPermission.Key> program) throws DatabaseException;

    void saveBudgetPermission(SaveBudgetPermissionDto dto) throws DatabaseException;

    /**
     * Takes the permission type as a raw int, in line with the Integer keys of the
     * BudgetPermissionType cache in DatabaseCache.
     */
    BudgetPermission getPermission(ID budgetId, ID userId, int permissionTypeId) throws DatabaseException;

    List<BudgetPermission> getPermissionsForUser(ID userId) throws DatabaseException;

    List<BudgetPermission> getPermissionsForBudget(ID budgetId) throws DatabaseException;
}
