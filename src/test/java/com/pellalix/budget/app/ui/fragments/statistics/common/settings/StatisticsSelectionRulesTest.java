/*
 * Tests StatisticsSelection, the period the statistics show, which is read from a JSON object and
 * written back with serializeToJson. The tests cover how each field round trips, the defaults for
 * missing, null or unknown values, how the start and end timestamps follow the selection type, and
 * how the date-range setters move the other bound to keep the start before the end. A budget plan
 * turned into plan info through the converter gives its own bounds and is saved by its id.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.settings;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pellalix.budget.common.convert.impl.Converter_BudgetPlan_BudgetPlanInfo;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The period the statistics show: the selection kept in the user setting as JSON, its
 * fall-backs for what was not saved, the bounds of a day and a date range, and the range setters
 * that keep the start before the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsSelectionRulesTest {

    // No plan is saved in these selections, so the business service is never asked.
    private static StatisticsSelection read(String json) throws Exception {
        // The second constructor argument is null. None of these selections depends on a plan
        // stored by id, because no budgetPlanId is ever saved in them.
        return new StatisticsSelection(new JSONObject(json), null);
    }

    @Test
    public void aSavedSelectionReadsBackFromItsJsonText() throws Exception {
        StatisticsSelection selection = read("{}");
        selection.setType(StatisticsSelection.Type.Day);
        selection.setPage(StatisticsSelection.Page.DynamicsGraphs);
        selection.setDay(new LocalDate(2024, 5, 17));
        // The setters move the other bound to keep the range in order, so the result depends on
        // the order of calls. Here the start set last lies before the end, and both dates read
        // back as set.
        selection.setDateRangeEndDate(new LocalDate(2024, 4, 30));
        selection.setDateRangeStartDate(new LocalDate(2024, 4, 1));

        StatisticsSelection back = read(selection.serializeToJson().toString());

        assertEquals(StatisticsSelection.Type.Day, back.getType());
        assertEquals(StatisticsSelection.Page.DynamicsGraphs, back.getPage());
        assertEquals(new LocalDate(2024, 5, 17), back.getDay());
        assertEquals(new LocalDate(2024, 4, 1), back.getDateRangeStartDate());
        assertEquals(new LocalDate(2024, 4, 30), back.getDateRangeEndDate());
        // With no plan chosen, no plan id reads back.
        assertNull(back.getBudgetPlanId());
    }

    @Test
    public void whatWasNotSavedFallsBackToARangeOfTheLastMonthOnTheSummary() throws Exception {
        // A plan selection whose plan was not saved becomes a date range.
        StatisticsSelection selection = read("{\"type\":\"budget_plan\",\"page\":\"no_such_page\",\"budgetPlanId\":null}");
        assertEquals(StatisticsSelection.Type.DateRange, selection.getType());
        assertEquals(StatisticsSelection.Page.Summary, selection.getPage());
        assertEquals(LocalDate.now(), selection.getDay());
        assertEquals(LocalDate.now().minusMonths(1), selection.getDateRangeStartDate());
        assertEquals(LocalDate.now(), selection.getDateRangeEndDate());
    }

    @Test
    public void aDayAndARangeEndAtTheStartOfTheDayAfterTheirLastDay() throws Exception {
        // The end is exclusive: the day 2024-02-29, a leap day, ends at the start of March 1. The
        // range 10 to 20 January ends at the start of the 21st.
        StatisticsSelection selection = read("{\"type\":\"day\",\"day\":\"2024-02-29\","
                + "\"dateRangeStartDate\":\"2024-01-10\",\"dateRangeEndDate\":\"2024-01-20\"}");
        assertEquals(new LocalDate(2024, 2, 29).toDateTimeAtStartOfDay(), selection.getStartTimestamp());
        assertEquals(new LocalDate(2024, 3, 1).toDateTimeAtStartOfDay(), selection.getEndTimestamp());

        selection.setType(StatisticsSelection.Type.DateRange);
        assertEquals(new LocalDate(2024, 1, 10).toDateTimeAtStartOfDay(), selection.getStartTimestamp());
        assertEquals(new LocalDate(2024, 1, 21).toDateTimeAtStartOfDay(), selection.getEndTimestamp());

        // A plan type with no plan data shows the range.
        selection.setType(StatisticsSelection.Type.BudgetPlan);
        assertEquals(new LocalDate(2024, 1, 10).toDateTimeAtStartOfDay(), selection.getStartTimestamp());
        assertEquals(new LocalDate(2024, 1, 21).toDateTimeAtStartOfDay(), selection.getEndTimestamp());
    }

    @Test
    public void theRangeSettersKeepTheStartBeforeTheEnd() throws Exception {
        StatisticsSelection selection = read("{\"dateRangeStartDate\":\"2024-01-10\",\"dateRangeEndDate\":\"2024-01-20\"}");
        // A start of the 25th is past the end of the 20th, so the end moves to the day after the
        // new start, the 26th.
        selection.setDateRangeStartDate(new LocalDate(2024, 1, 25));
        assertEquals(new LocalDate(2024, 1, 26), selection.getDateRangeEndDate());

        // An end of the 5th is before the start of the 25th, so the start moves to the day before
        // it, the 4th.
        selection.setDateRangeEndDate(new LocalDate(2024, 1, 5));
        assertEquals(new LocalDate(2024, 1, 4), selection.getDateRangeStartDate());

        // A null date changes nothing.
        selection.setDateRangeStartDate(null);
        selection.setDay(null);
        assertEquals(new LocalDate(2024, 1, 4), selection.getDateRangeStartDate());
        assertEquals(LocalDate.now(), selection.getDay());
    }

    @Test
    public void aChosenPlanGivesItsOwnBoundsAndIsSavedByItsId() throws Exception {
        BudgetPlan plan = new BudgetPlan();
        plan.id = ID.fromString("4-1-a-b");
        plan.budgetId = ID.fromString("1-1-a-b");
        plan.startDate = new LocalDate(2024, 3, 5);
        plan.endDate = new LocalDate(2024, 4, 4);
        // The plan's times differ from its dates: its endTime is the day after its endDate. The
        // assertions below expect the timestamps to match the times.
        plan.startTime = new DateTime(2024, 3, 5, 0, 0);
        plan.endTime = new DateTime(2024, 4, 5, 0, 0);
        StatisticsSelection selection = read("{\"dateRangeStartDate\":\"2024-01-10\",\"dateRangeEndDate\":\"2024-01-20\"}");
        selection.setBudgetPlan(new Converter_BudgetPlan_BudgetPlanInfo(RuntimeEnvironment.getApplication()).convert(plan));
        selection.setType(StatisticsSelection.Type.BudgetPlan);

        assertEquals(plan.startTime, selection.getStartTimestamp());
        assertEquals(plan.endTime, selection.getEndTimestamp());
        // The plan is saved by its id text, not by its dates.
        assertEquals(plan.id.toString(), selection.serializeToJson().getString("budgetPlanId"));
    }
}
