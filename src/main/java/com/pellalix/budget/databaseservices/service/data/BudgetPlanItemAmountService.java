/*
 * Declares amounts stored per plan, item and currency. It covers single and list saves, per-plan
 * lookups, currency sets and BigDecimal sums. It also has the save-by-program and
 * getNextSend/getNextLoad calls shared by the data services.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanItemAmount;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

public interface BudgetPlanItemAmountService {
    void saveAmount(BudgetPlanItemAmount amount) throws DatabaseException;

    List<BudgetPlanItemAmount> getForPlan(ID budgetId, int planType) throws DatabaseException;

    void saveByProgram(SaveProgram<BudgetPlanItemAmount, BudgetPlanItemAmount.Key> program) throws DatabaseException;

    void setNeedLoad(BudgetPlanItemAmount.Key key) throws DatabaseException;

    AsyncSendData<BudgetPlanItemAmount, BudgetPlanItemAmount.Key> getNextSendEntity() throws DatabaseException;

    AsyncLoadData<BudgetPlanItemAmount, BudgetPlanItemAmount.Key> getNextLoadEntity() throws DatabaseException;

    void dropPlannedAmountsForPlanItems(ID planId, int budgetCurrencyId) throws DatabaseException;

    void resetPlannedAmountsForPlanItems(ID planId, int budgetCurrencyId) throws DatabaseException;

    BigDecimal getSumAmountsForPlan(ID planId, int type, int currencyId) throws DatabaseException;

    /**
     * Takes a whole list, whereas saveAmount takes one entity.
     */
    void saveListPlannedAmountsForPlan(List<BudgetPlanItemAmount> amounts) throws DatabaseException;

    /**
     * Takes the same key as getSumAmountsForChildren plus a useChildren flag.
     */
    BigDecimal getSumActualAmount(BudgetPlanItemAmount.Key amountKey, boolean useChildren) throws DatabaseException;

    Set<Integer> getAllCurrenciesForType(ID budgetPlanId, int budgetPlanType) throws DatabaseException;

    /**
     * Takes a plan id, an item id and a withChildren flag, while getAllCurrenciesForType works
     * from the plan id and plan type only.
     */
    Set<Integer> getAllCurrenciesIncludeChildren(ID budgetPlanId, ID budgetItemId, boolean withChildren) throws DatabaseException;

    BigDecimal getSumAmountsForChildren(BudgetPlanItemAmount.Key amountKey) throws DatabaseException;

    /**
     * Takes the amount's three identifying parts as separate arguments instead of a
     * BudgetPlanItemAmount.Key.
     */
    BudgetPlanItemAmount getAmount(ID budgetPlanId, ID budgetItemId, int currencyId) throws DatabaseException;
}
