/*
 * Registers a new user, logs in, and walks the onboarding screens. It then checks the outcome in
 * several places: the app's SQLite tables through rows(), the stub's request log through count(),
 * the business service's onboarding flag, and finally a second launch. The expected number of
 * categories is the count of category elements in the family budget's raw resource, so the test
 * follows edits to that file. rows joins each row's first column with ", ". count counts literal,
 * non-overlapping occurrences of a text.
 */
package com.pellalix.budget.app.ui.activities.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The first-run onboarding through its screens, against the backend stand-in.
 */
@RunWith(AppRunner.class)
public class OnboardingJobsTest {

    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();

    /**
     * A new user's first main screen opens onboarding; the chosen currency, the cash and card
     * amounts and a family budget with its categories are saved, sent to the stand-in, and
     * onboarding is marked passed, so the next launch opens the main screen alone.
     */
    @Test
    public void onboardingSavesCurrencyAccountsAndBudget() throws Exception {
        Users.registerVerified("j7@example.com", "Jo");
        AppHost host = AppHost.launch(System.out);
        host.step("tap loginWithExistingUser");
        host.step("type loginInput j7@example.com");
        host.step("type passwordInput " + Users.PASSWORD);
        host.step("tap btnLogin");
        host.step("wait 2");
        // A new user's first login leads into onboarding.
        assertTrue(host.top() instanceof OnboardingActivity);
        host.step("tap btnSkip");
        // The spinner entry is picked by its displayed text.
        host.step("pick currencySpinner EUR - Euro");
        host.step("tap btnNext");
        // The first amount becomes the cash balance and the second the card balance, as the
        // account check below shows.
        host.step("type amount 40");
        host.step("tap btnNext");
        host.step("type amount 60");
        host.step("tap btnNext");
        host.step("tap Family budget");
        host.step("tap btnNext");
        // The wait gives the saves time to be written and sent before the checks.
        host.step("wait 3");
        String screen = host.screen();
        assertTrue(screen, screen.contains("stack: DefaultLauncherActivity > MainActivity)"));

        SQLiteDatabase db = app.getDbHelper().getReadableDatabase();
        // UserCurrency is joined to Currency to read the code. A single row yields just "EUR".
        assertEquals("EUR", rows(db, "SELECT c.Code FROM UserCurrency u JOIN Currency c ON c.Id = u.CurrencyId"));
        // Each row is formatted as name, balance and code. Ordering by name puts Card before Cash.
        assertEquals("Card 60 EUR, Cash 40 EUR", rows(db, "SELECT a.Name || ' ' || a.Balance || ' ' || c.Code"
                + " FROM Account a JOIN Currency c ON c.Id = a.CurrencyId ORDER BY a.Name"));
        assertEquals("Family budget", rows(db, "SELECT Name FROM Budget"));
        // rows returns text, so the category count is compared as a string.
        assertEquals(String.valueOf(categories(R.raw.categories_type_family_budget)),
                rows(db, "SELECT COUNT(*) FROM BudgetItem"));
        // Queued and sent: the stand-in acknowledged every row.
        for (String table : new String[] {"UserCurrency", "Account", "Budget", "BudgetItem", "UserSettings"}) {
            // Each table has a companion "<table>AsyncServiceTable". Rows with NeedSend = 1 are
            // still unsent, so a count of 0 means everything was sent.
            assertEquals(table, "0", rows(db, "SELECT COUNT(*) FROM " + table + "AsyncServiceTable WHERE NeedSend = 1"));
        }
        String log = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.log"))), StandardCharsets.UTF_8);
        // Two accounts mean two SaveAccount calls, there is one SaveBudget call, and there is one
        // SaveBudgetItem call per category in the resource.
        assertEquals(2, count(log, "POST /v1/Accounts/SaveAccount -> 200"));
        assertEquals(1, count(log, "POST /v1/Budget/SaveBudget -> 200"));
        assertEquals(categories(R.raw.categories_type_family_budget), count(log, "POST /v1/Budget/SaveBudgetItem -> 200"));

        BeanContext beanContext = BeanContext.getInstance(app);
        assertTrue(beanContext.getBusinessService().isPassedOnboarding());
        beanContext.close();
        // A second launch runs over the same stored data and shows the main screen only.
        AppHost again = AppHost.launch(System.out);
        screen = again.screen();
        assertTrue(screen, screen.contains("stack: DefaultLauncherActivity > MainActivity)"));
    }

    private static String rows(SQLiteDatabase db, String sql) {
        StringBuilder s = new StringBuilder();
        // The cursor is closed by try-with-resources, and an empty result gives an empty string.
        // For two rows "A" and "B" the result is "A, B".
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) s.append(s.length() > 0 ? ", " : "").append(c.getString(0));
        }
        return s.toString();
    }

    private int categories(int rawId) throws Exception {
        try (InputStream in = app.getResources().openRawResource(rawId)) {
            // The trailing space in "<category " means a tag such as "<categories>" is not
            // counted.
            return count(new String(in.readAllBytes(), StandardCharsets.UTF_8), "<category ");
        }
    }

    private static int count(String text, String what) {
        // Pattern.quote makes the text literal, and find resumes after each match. Counting "aa"
        // in "aaa" gives 1.
        Matcher m = Pattern.compile(Pattern.quote(what)).matcher(text);
        int n = 0;
        while (m.find()) n++;
        return n;
    }
}
