/*
 * Checks that the auto-plan, reading an item's transactions from the database, counts only those
 * stored with status 3. The -9000 row has status 2 and would swamp the result if it were counted.
 * The test logs in a user, loads the base dictionaries, saves one Food item and three of its
 * transactions, and commits. It then asks AutoPlanningHelper for the item's amounts on a 30-day
 * plan. The expected 45 comes from 60 + 30 = 90 spread over the 60 days between 61 and 1 days ago,
 * scaled to 30 days: 90 × 30 / 60.
 */
package com.pellalix.budget.businessservices.impl.helpers.autoplan;

import static org.junit.Assert.assertEquals;

import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;
import com.pellalix.budget.start.AppRunner;

import java.math.BigDecimal;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The auto-plan reads an item's stored transactions and counts only the performed ones.
 */
@RunWith(AppRunner.class)
public class AutoPlanFromStoredTransactionsTest {

    private static final ID BUDGET = ID.fromString("5-1-a-b");
    private static final ID FOOD = ID.fromString("6-1-a-b");
    private static final ID CASH = ID.fromString("7-1-a-b");
    private static final int USD = 1;

    @Test
    public void onlyPerformedTransactionsCount() throws Exception {
        // The context is closed in the finally block, so it is released even when a step or an
        // assertion throws.
        BeanContext beanContext = BeanContext.getInstance(RuntimeEnvironment.getApplication());
        try {
            // the user the server's login answer names, stored as the app stores it
            UserLoginDto login = new UserLoginDto();
            login.id = ID.fromString("1-1-a-b");
            login.deviceId = DeviceId.fromValues(1, 2);
            login.token = "token";
            login.versionTime = DateTime.now();
            // The user is stored and the dictionaries loaded before any item or transaction is
            // saved.
            beanContext.getDatabaseService().getMyUserService().login(login);
            beanContext.initBaseDictionaries();

            Database db = beanContext.getDatabase();
            BudgetItem food = new BudgetItem();
            food.id = FOOD;
            food.budgetId = BUDGET;
            food.transactionTypeId = 1;
            food.name = "Food";
            food.isActual = Boolean.TRUE;
            food.sortOrder = 0;
            db.getDaoHelper().getBudgetItemDao().save(food);
            store(db, "8-1-a-b", "-60", 1, 3);
            store(db, "8-2-a-b", "-9000", 5, 2);
            store(db, "8-3-a-b", "-30", 61, 3);
            // The commit makes the saved rows visible to the helper, which reads them back from
            // the database rather than from these objects.
            db.commit();

            BudgetPlan plan = new BudgetPlan();
            plan.startTime = new DateTime(2026, 1, 1, 0, 0);
            plan.endTime = plan.startTime.plusDays(30);

            // The result maps a currency id to an amount; all three transactions are in USD, so
            // exactly one entry is expected.
            Map<Integer, BigDecimal> amounts = new AutoPlanningHelper(beanContext, plan).getAutoPlannedAmount(FOOD);

            // 90 performed between 61 and 1 days ago, half of it to a 30-day plan
            assertEquals(1, amounts.size());
            // compareTo ignores scale, unlike BigDecimal.equals, so 45 and 45.00 both pass.
            assertEquals(0, new BigDecimal("45").compareTo(amounts.get(USD)));
        } finally {
            beanContext.close();
        }
    }

    /**
     * Fills every column of a transaction on the Food item and the cash account in USD. The stored
     * balance change is the given amount, and the transaction value is its negation. The status
     * goes into both the local and the server status, and creation and version times equal the
     * perform date.
     */
    private static void store(Database db, String id, String amount, int daysAgo, int statusId) throws Exception {
        BudgetTransaction transaction = new BudgetTransaction();
        transaction.id = ID.fromString(id);
        transaction.performerId = ID.fromString("1-1-a-b");
        transaction.transactionKindId = 1;
        // Dates are relative to now while the plan's start is fixed; the worked 45 uses only the
        // plan's 30-day length.
        transaction.performDate = DateTime.now().minusDays(daysAgo);
        transaction.creationTime = transaction.performDate;
        transaction.budgetId = BUDGET;
        transaction.budgetItemId = FOOD;
        transaction.accountId = CASH;
        transaction.accountCurrencyId = USD;
        transaction.balanceChangeAmount = new BigDecimal(amount);
        transaction.transactionValue = new BigDecimal(amount).negate();
        transaction.valueCurrencyId = USD;
        transaction.statusId = statusId;
        transaction.serverBalanceChange = BigDecimal.ZERO;
        transaction.serverAccountId = CASH;
        transaction.serverStatusId = statusId;
        transaction.resultBalance = BigDecimal.ZERO;
        transaction.versionTime = transaction.performDate;
        db.getDaoHelper().getBudgetTransactionDao().save(transaction);
    }
}
