/*
 * Drives the app through text steps on an AppHost (tap, wait, date, pick, back) and checks the
 * screen dumps it returns as text, where each checked line holds a view id, its class name and its
 * quoted text. The first test uses the demo year and reads the summary page, the second adds a
 * category graph for a logged-in user, and the third changes the first day of the month in the
 * settings. The last two also read the stored statistics settings through BeanContext and fetch
 * the user's settings from the server with the user's token. The private helpers pull the summary
 * amounts out of a dump, parse a shown amount, and find a visible view by id.
 */
package com.pellalix.budget.app.ui.fragments.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.GraphView;
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.TimeMetric;
import com.pellalix.budget.app.ui.activities.statistics.SummaryAmountsTransactionsListActivity;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.Interval;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Statistics jobs from the main screen's bottom menu and settings.
 */
@RunWith(AppRunner.class)
public class StatisticsJobsTest {

    /**
     * BeanContext.getInstance takes this application in the settings checks; each test closes the
     * context again once it has read what it needs.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The pages show the demo year's transactions for the chosen period; a category line opens its transactions. */
    @Test
    public void viewStatisticsForAChosenPeriod() throws Exception {
        AppHost host = AppHost.launch(System.out);
        host.step("tap btnOpenDemoMode");
        // The five-unit wait comes before the demo intro dialog's OK button is tapped.
        host.step("wait 5");
        host.step("tap Demo_DialogIntro_Btn_Ok");
        host.step("tap BottomMenu_Statistics_Item");
        host.step("wait 2");
        // Both months come from the current date, so the expected titles change with the day the
        // test runs; `last` is the month before `month`, which crosses into the previous year in
        // January.
        YearMonth month = YearMonth.now();
        YearMonth last = month.minusMonths(1);
        // Locale.US gives English month names, so the title reads as the full month name, a space
        // and the four-digit year.
        DateTimeFormatter title = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US);
        String thisMonth = host.screen();
        assertTrue(thisMonth, thisMonth.contains("selectionTitle com.google.android.material.textview.MaterialTextView \"" + month.format(title) + "\""));
        assertTrue(thisMonth, thisMonth.contains("chartView com.pellalix.budget.app.ui.fragments.statistics.common.roundchart.RoundChartView"));
        assertTrue(thisMonth, thisMonth.contains("Fragment_Statistics_SegmentStats_Row_Name com.google.android.material.textview.MaterialTextView \"Salary\""));

        // Opens the period chooser and sets a custom period that runs from the first to the last
        // day of last month; each date is typed as the ISO text of the LocalDate and confirmed in
        // its own dialog.
        host.step("tap selectionTitle");
        host.step("tap Period");
        host.step("tap startDate");
        host.step("date " + last.atDay(1));
        host.step("tap Dialog_DateChooser_Btn_Ok");
        host.step("tap endDate");
        host.step("date " + last.atEndOfMonth());
        host.step("tap Dialog_DateChooser_Btn_Ok");
        host.step("tap confirmSelection");
        host.step("wait 2");
        String lastMonth = host.screen();
        // A custom period's title is "1 - <days in month>, <Month yyyy>", so a 30-day month gives
        // "1 - 30, " and then the month and year.
        assertTrue(lastMonth, lastMonth.contains("selectionTitle com.google.android.material.textview.MaterialTextView \"1 - " + last.lengthOfMonth() + ", " + last.format(title) + "\""));
        // The demo amounts of the two months are expected to differ, which shows that the new
        // period was applied.
        assertFalse(lastMonth, summary(thisMonth).equals(summary(lastMonth)));
        // the summary's total is its incomes and its (negative) expenses, each shown rounded
        String[] lines = summary(lastMonth).split("\n");
        // The summary gives three amounts in order: expenses, incomes, total.
        assertEquals(lastMonth, 3, lines.length);
        // Expenses are shown negative, so incomes plus expenses should give the total. The delta
        // of 1.0 allows for each amount being rounded on its own: for example, incomes 2000 and
        // expenses -1234 give 766.
        assertEquals(amount(lines[1]) + amount(lines[0]), amount(lines[2]), 1.0);

        // the demo's amounts are random: the first category shown
        java.util.regex.Matcher first = java.util.regex.Pattern.compile("categoryName \\S+ \"([^\"]+)\"").matcher(lastMonth);
        assertTrue(lastMonth, first.find());
        // The step taps a view by its shown text, the category name caught above.
        host.step("tap " + first.group(1));
        host.step("wait 2");
        // top() is the activity in front. Tapping a category line should open the transactions
        // list for that category.
        assertTrue(host.top() instanceof SummaryAmountsTransactionsListActivity);
        String category = host.screen();
        assertTrue(category, category.contains("Fragment_SummaryAmountsTransactionsList_Header_ItemName com.google.android.material.textview.MaterialTextView \"" + first.group(1) + "\""));
        // The date headers start with last month's name and no quoted text starts with this
        // month's name, so the list keeps to the chosen period.
        assertTrue(category, category.contains("ListItem_Transaction_DateHeader com.google.android.material.textview.MaterialTextView \"" + last.format(DateTimeFormatter.ofPattern("MMMM", Locale.US))));
        assertFalse(category, category.contains("\"" + month.format(DateTimeFormatter.ofPattern("MMMM", Locale.US))));
    }

    /** The category selector expands, collapses and picks a category; its graph is shown, saved and synced. */
    @Test
    public void pickACategoryForTheGraphs() throws Exception {
        AppHost host = Users.loggedIn("j39@example.com");
        host.step("tap btnClose");
        host.step("tap BottomMenu_Statistics_Item");
        host.step("wait 2");
        host.step("tap Categories over time");
        // shown() searches the whole window for a visible view with this id; it returns null when
        // there is none, and the next line would then fail.
        RecyclerView graphs = shown(host.top().getWindow().getDecorView(), R.id.categoryGraphsList);
        // getItemCount() - 1 is the last adapter position. The list is scrolled there before
        // addCategoryButton is tapped.
        graphs.scrollToPosition(graphs.getAdapter().getItemCount() - 1);
        host.step("wait 1");
        host.step("tap addCategoryButton");
        host.step("wait 1");

        RecyclerView categories = shown(host.top().getWindow().getDecorView(), R.id.categorySelectorListItems);
        // The row count before expanding is the baseline. Expanding must add rows and collapsing
        // must bring back exactly this count.
        int rows = categories.getAdapter().getItemCount();
        host.step("tap expandCollapseBtn");
        assertTrue(categories.getAdapter().getItemCount() > rows);
        host.step("tap expandCollapseBtn");
        assertEquals(rows, categories.getAdapter().getItemCount());

        // Reads the name on the first visible row and clicks that row view directly, not through a
        // host step.
        String name = ((TextView) categories.getChildAt(0).findViewById(R.id.categoryName)).getText().toString();
        categories.getChildAt(0).performClick();
        host.step("wait 2");
        String screen = host.screen();
        // Once a category is picked the selector list is no longer in the dump, and the new graph
        // shows the category's name and a remove button.
        assertFalse(screen, screen.contains("categorySelectorListItems"));
        assertTrue(screen, screen.contains("\"" + name + "\""));
        assertTrue(screen, screen.contains("btnRemove"));
        BeanContext beans = BeanContext.getInstance(app);
        // The first budget's statistics settings should then hold exactly one saved graph item.
        assertEquals(1, beans.getBusinessService().getStatisticsSettings(
                beans.getDatabaseService().getBudgetsService().getAllBudgets().get(0).id)
                .getItemsChartsSettings().getSavedItems().size());
        beans.close();
        // The server's settings list for this user should now include the graphs' settings key, so
        // the pick was synced.
        String synced = Users.post("v1/UserSettings/GetUserSettingsList", "{}", Users.token("j39@example.com"));
        assertTrue(synced, synced.contains("items_charts_settings"));
    }

    /** The first day of the month is chosen in the statistics settings; shown, saved, synced, and the graphs' months follow it. */
    @Test
    public void statisticsSettingsAreSavedAndSynced() throws Exception {
        AppHost host = Users.loggedIn("j40@example.com");
        host.step("tap btnClose");
        host.step("tap BottomMenu_OpenSideMenu_Item");
        host.step("wait 1");
        host.step("tap MainMenu_Item_Settings");
        host.step("tap Settings_Item_Statistics");
        String screen = host.screen();
        // Before the change the first day of the month shows 1.
        assertTrue(screen, screen.contains("Fragment_StatisticsSettings_Item_FirstDayOfMonth_Value com.google.android.material.textview.MaterialTextView \"1\""));
        host.step("tap Fragment_StatisticsSettings_Item_FirstDayOfMonth");
        host.step("tap 3");
        host.step("wait 2");
        screen = host.screen();
        assertTrue(screen, screen.contains("Fragment_StatisticsSettings_Item_FirstDayOfMonth_Value com.google.android.material.textview.MaterialTextView \"3\""));
        BeanContext beans = BeanContext.getInstance(app);
        // The stored value is the text "Day3", not the number shown on screen.
        assertEquals("Day3", beans.getBusinessService().getStatisticsSettingsValue("FirstDayOfMonth", null));
        beans.close();
        String synced = Users.post("v1/UserSettings/GetUserSettingsList", "{}", Users.token("j40@example.com"));
        assertTrue(synced, synced.contains("FirstDayOfMonth") && synced.contains("Day3"));

        // the monthly periods of the graphs now start on the 3rd
        host.step("back");
        host.step("back");
        host.step("tap BottomMenu_Statistics_Item");
        host.step("wait 2");
        host.step("tap Over time");
        host.step("pick timeMetricsSelector Monthly");
        host.step("wait 2");
        GraphView graph = shown(host.top().getWindow().getDecorView(), R.id.graphView);
        // The interval list is not reached through public API here: the graph's private graphSet
        // field and then its timeMetric field are read by reflection.
        Object graphSet = ReflectionHelpers.getField(graph, "graphSet");
        TimeMetric metric = ReflectionHelpers.getField(graphSet, "timeMetric");
        List<Integer> startDays = new ArrayList<>();
        for (Interval period : metric.getIntervals()) {
            startDays.add(period.getStart().getDayOfMonth());
        }
        // The first interval may be cut to the start of the period, so only the intervals after it
        // must start on the 3rd. The size check keeps the test from passing with a single
        // interval.
        assertTrue(String.valueOf(startDays), startDays.size() > 1 && startDays.subList(1, startDays.size()).stream().allMatch(day -> day == 3));
    }

    /** The summary page's amounts (expenses, incomes, total), one a line. */
    private static String summary(String screen) {
        StringBuilder s = new StringBuilder();
        for (String line : screen.split("\n")) {
            if (line.contains("summaryAmount ")) s.append(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'))).append('\n');
        }
        return s.toString();
    }

    /**
     * Drops every character but digits, dot and minus, so "-1,234.50" parses as -1234.5. Text with
     * no digits left makes parseDouble throw.
     */
    private static double amount(String shown) {
        return Double.parseDouble(shown.replaceAll("[^0-9.\\-]", ""));
    }

    /**
     * Depth-first search from root that returns the first view with the id that is also shown, or
     * null. The cast to T is unchecked, so asking for the wrong type fails where the result is
     * used.
     */
    private static <T extends View> T shown(View root, int id) {
        if (root.getId() == id && root.isShown()) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T hit = shown(((ViewGroup) root).getChildAt(i), id);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
