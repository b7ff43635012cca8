/*
 * Declares budget plan lookups by id, by budget and across all budgets, along with edits from a
 * SaveBudgetPlanDto and flag setters. It also has the save-by-program and getNextSend/getNextLoad
 * calls shared by the data services.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.databaseservices.dto.budgetplan.SaveBudgetPlanDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.util.List;

public interface BudgetPlansService {
    void saveBudgetPlanOnEdit(SaveBudgetPlanDto dto) throws DatabaseException;

    List<BudgetPlan> getAllPlans() throws DatabaseException;

    List<BudgetPlan> getPlans(ID budgetId) throws DatabaseException;

    BudgetPlan getPlanById(ID budgetPlanId) throws DatabaseException;

    void setNeedLoad(ID itemId, boolean needSync) throws DatabaseException;

    AsyncSendData<BudgetPlan, ID> getNextSendBudgetPlan() throws DatabaseException;

    void savePlansByProgram(SaveProgram<BudgetPlan, ID> program) throws DatabaseException;

    /**
     * Saves a single BudgetPlan entity, while savePlansByProgram goes through a SaveProgram.
     */
    void saveLoadedBudgetPlan(BudgetPlan budgetPlan) throws DatabaseException;

    AsyncLoadData<BudgetPlan, ID> getNextLoadBudgetPlan() throws DatabaseException;

    /**
     * Returns one plan for a budget, whereas getActivePlans and getPlans return lists.
     */
    BudgetPlan getMostActualPlan(ID budgetId) throws DatabaseException;

    List<BudgetPlan> getActivePlans(ID budgetId) throws DatabaseException;

    /**
     * The flag is passed explicitly, so one call can both set and clear it.
     */
    void setPlanIsActual(ID budgetPlanId, boolean isActual) throws DatabaseException;
}
