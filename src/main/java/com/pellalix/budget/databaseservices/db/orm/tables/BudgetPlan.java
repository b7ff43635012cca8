/*
 * Holds one budget plan period as both calendar dates and exact times, and derives status, day
 * counts and duration from them. The comparator groups plans by the status that calculateStatus
 * computes from startTime and endTime, then orders within each status by its own rule. It
 * therefore needs those time fields set on every plan it compares. Nothing is sent to the
 * dictionary checker.
 */
package com.pellalix.budget.databaseservices.db.orm.tables;

import com.pellalix.budget.businessobjects.values.BudgetPlanStatus;
import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendableEntity;
import com.pellalix.budget.syncservices.runnable.DictionaryReferenceChecker;

import java.util.Comparator;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class BudgetPlan implements AsyncSendableEntity {

    public ID id;

    public ID budgetId;

    public LocalDate startDate;

    public LocalDate endDate;

    public DateTime startTime;

    public DateTime endTime;

    public Boolean isActual;

    public DateTime versionTime;

    /**
     * Секция для UI
     */

    public static Comparator<BudgetPlan> createDescendingComparatorDefault() {
        // Differing statuses order by the enum's declaration order. Within ACTIVE a shorter plan
        // comes first (a 7-day plan before a 30-day one), within ENDED the later end comes first,
        // and within FUTURE the earlier start comes first.
        return new Comparator<BudgetPlan>() {
            @Override
            public int compare(BudgetPlan lhs, BudgetPlan rhs) {
                if (lhs.calculateStatus() != rhs.calculateStatus()) {
                    return lhs.calculateStatus().compareTo(rhs.calculateStatus());
                } else {
                    // Статусы одинаковые - у каждого статуса свой вид
                        switch (lhs.calculateStatus()) {
                            case ACTIVE:
                                // Статистика по активным бюджетам - чем меньше, тем выше
                                return CompareUtils.compareLongs(lhs.getDurationMillis(), rhs.getDurationMillis());
                            case ENDED:
                                // Если закончен, то чем больше, тем выше
                                return rhs.endTime.compareTo(lhs.endTime);
                            case FUTURE:
                                // Если в будущем - чем меньше, тем выше
                                return lhs.startTime.compareTo(rhs.startTime);
                            default:
                                return 0;
                        }
                }
            }
        };
    }

    @Override
    public DateTime getVersionTime() {
        return versionTime;
    }

    @Override
    public void setVersionTime(DateTime versionTime) {
        this.versionTime = versionTime;
    }

    public BudgetPlanStatus calculateStatus() {
        return BudgetPlanStatus.calculate(startTime, endTime);
    }

    public int getDays() {
        // Counts both ends because the end date is pushed one day forward: a plan starting and
        // ending on the same day gives 1, and one from day 1 to day 10 gives 10.
        Days days = Days.daysBetween(startDate, endDate.plusDays(1));
        return days.getDays();
    }

    public long getDurationMillis() {
        return endTime.getMillis() - startTime.getMillis();
    }

    public int getDaysLeft() {
        // Counts both today, taken in the default time zone, and the end day: on the last day it
        // gives 1, the day after gives 0, and later days go negative.
        Days days = Days.daysBetween(LocalDate.now(), endDate.plusDays(1));
        return days.getDays();
    }

    @Override
    public void checkDictionaryReferences(DictionaryReferenceChecker checker) throws Exception {
    }
}
