/*
 * Computes budget progress ratios: the fraction of a plan's time span that has already passed, and
 * the ratio of actual balance to planned amount. Callers can compare the two to see whether
 * spending keeps pace with time.
 */
package com.pellalix.budget.app.utils;

import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.common.util.DecimalUtils;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class AmountUtils {
    public static BigDecimal negate(BigDecimal value) {
        if (value == null) {
            return null;
        }

        return value.negate();
    }

    public static Float getPlannedPart(BudgetPlan budgetPlan) {
        final DateTime now = DateTime.now();

        // Both comparisons are strict, so the result is null before the start, after the end, at
        // exactly either instant, or when the end is not after the start; whenever the division
        // runs, totalTime is positive. Example: start at 0 ms, end at 1000 ms and now at 250 ms
        // give 250 / 1000 = 0.25.
        if (budgetPlan != null && now.compareTo(budgetPlan.startTime) > 0 && now.compareTo(budgetPlan.endTime) < 0) {
            final long totalTime = budgetPlan.endTime.getMillis() - budgetPlan.startTime.getMillis();
            final long passedTime = now.getMillis() - budgetPlan.startTime.getMillis();

            return (float) passedTime / (float) totalTime;
        } else {
            return null;
        }
    }

    /**
     * Returns null if cannot determine this value (most likely, budget plan is not started or not show any time)
     *
     * @param budgetPlanInfo local budget plan
     */
    public static Float getPlannedPart(BudgetPlanInfo budgetPlanInfo) {
        final DateTime now = DateTime.now();

        if (budgetPlanInfo != null && now.compareTo(budgetPlanInfo.getStartTime()) > 0 && now.compareTo(budgetPlanInfo.getEndTime()) < 0) {
            final long totalTime = budgetPlanInfo.getEndTime().getMillis() - budgetPlanInfo.getStartTime().getMillis();
            final long passedTime = now.getMillis() - budgetPlanInfo.getStartTime().getMillis();

            return (float) passedTime / (float) totalTime;
        } else {
            return null;
        }
    }

    public static float getActualPart(BigDecimal plannedAmount, BigDecimal actualBalance) {
        // If either amount is missing the result is 0, and the division is not attempted.
        if (plannedAmount == null || actualBalance == null) {
            return 0;
        }

        return DecimalUtils.divideToFloat(actualBalance, plannedAmount, 1F);
    }
}
