package com.pellalix.budget.businessservices.impl.helpers.autoplan;

import static org.junit.Assert.assertEquals;

import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

/**
 * The per-currency amount the auto-plan proposes for one item from its past transactions (newest
 * first, as the transaction list gives them), for a 30-day plan.
 */
public class AutoPlanningHelperRulesTest {

    private static final int EXPENSE = BudgetTransactionType.EXPENSE;

    private final DateTime now = DateTime.now();

    private final AutoPlanningHelper helper = new AutoPlanningHelper(null, thirtyDayPlan());

    private BudgetPlan thirtyDayPlan() {
        BudgetPlan plan = new BudgetPlan();
        plan.startTime = new DateTime(2026, 1, 1, 0, 0);
        plan.endTime = plan.startTime.plusDays(30);
        return plan;
    }

    private BudgetTransaction tx(String amount, int daysAgo) {
        BudgetTransaction transaction = new BudgetTransaction();
        transaction.balanceChangeAmount = new BigDecimal(amount);
        transaction.performDate = now.minusDays(daysAgo);
        transaction.statusId = 3;
        transaction.accountCurrencyId = 840;
        return transaction;
    }

    private BigDecimal value(int typeId, BudgetTransaction... newestFirst) throws Exception {
        List<BudgetTransaction> list = new ArrayList<>();
        for (BudgetTransaction transaction : newestFirst) {
            list.add(transaction);
        }
        Method calculate = AutoPlanningHelper.class.getDeclaredMethod("calculateValue", int.class, List.class);
        calculate.setAccessible(true);
        return (BigDecimal) calculate.invoke(helper, typeId, list);
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(actual.toPlainString(), 0, new BigDecimal(expected).compareTo(actual));
    }

    @Test
    public void spendingIsScaledFromItsSpanToOnePlanLength() throws Exception {
        // 90 spent between 61 and 1 days ago: 60 days, so half of it falls to a 30-day plan
        assertAmount("45", value(EXPENSE, tx("-60", 1), tx("-30", 61)));
    }

    @Test
    public void anUnscaledSumKeepsTwoLeadingDigits() throws Exception {
        // one transaction, or several on the same moment, are not rescaled
        assertAmount("1200", value(EXPENSE, tx("-1234.5", 3)));
        assertAmount("3400", value(EXPENSE, tx("-3000", 2), tx("-456", 2)));
    }

    @Test
    public void noAmountWhenTheTotalIsNegativeOrTheItemWasNotUsedDuringTheLastPlanLength() throws Exception {
        // refunds outweigh spending
        assertAmount("0", value(EXPENSE, tx("50", 1), tx("-20", 10)));
        // newest transaction older than one plan length
        assertAmount("0", value(EXPENSE, tx("-60", 31), tx("-30", 91)));
    }
}
