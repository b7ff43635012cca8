/*
 * Declares per-currency amount operations for a budget plan, addressed by plan id, currency id and
 * an int plan type. It also has the save-by-program and getNextSend/getNextLoad calls shared by
 * the data services.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanAmount;
import com.pellalix.budget.databaseservices.dto.budgetplan.SaveBudgetPlanAmountDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.util.Set;

public interface BudgetPlanAmountsService {

    void saveBudgetPlanAmountOnEdit(SaveBudgetPlanAmountDto dto) throws DatabaseException;

    /**
     * Returns a Set, so each currency id appears at most once.
     */
    Set<Integer> getAmountCurrencies(ID budgetPlanId, int planType) throws DatabaseException;

    BudgetPlanAmount getOneAmount(ID budgetPlanId, int currencyId, int planType) throws DatabaseException;

    /**
     * Shares its parameter list with resetPlannedAmountsForPlan.
     */
    void dropPlannedAmountsForPlan(ID budgetPlanId, int limitCurrency) throws DatabaseException;

    void saveByProgram(SaveProgram<BudgetPlanAmount, BudgetPlanAmount.Key> program) throws DatabaseException;

    AsyncSendData<BudgetPlanAmount, BudgetPlanAmount.Key> getNextSendAmount() throws DatabaseException;

    AsyncLoadData<BudgetPlanAmount, BudgetPlanAmount.Key> getNextLoadAmount() throws DatabaseException;

    /**
     * Takes the composite key alone with no flag, unlike the ID-keyed setNeedLoad variants in
     * other services.
     */
    void setNeedLoad(BudgetPlanAmount.Key itemId) throws DatabaseException;

    void resetPlannedAmountsForPlan(ID budgetPlanId, int limitCurrency) throws DatabaseException;
}
