/*
 * Drives demo mode both directly through the bean context and through AppHost, which runs the app
 * from step strings such as "tap", "type" and "wait". Each test that must not touch the server
 * counts the POST lines in the stub log before and after, and expects the count unchanged.
 * Entering demo means setting the flag before getting a context, then logging in with empty
 * credentials. That yields one budget, three accounts, some plans and some transactions. Leaving
 * means logOut, which clears the flag, leaves no user logged in and empties the data tables. A
 * real user who logs in afterwards sees only what their own onboarding created.
 */
package com.pellalix.budget.core.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.ui.activities.auth.LoginActivity;
import com.pellalix.budget.app.ui.activities.main.MainActivity;
import com.pellalix.budget.businessservices.businessdto.UserLoginEntity;
import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.service.DatabaseService;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Demo mode as the login screen's "Demo" enters it (the flag on, then the demo authorization service's login
 * with empty credentials) and as settings' log out leaves it (the demo bean context's logOut).
 */
@RunWith(AppRunner.class)
public class DemoModeTest {

    @Test
    public void demoDataIsGeneratedWithoutTheServerAndLogOutWipesIt() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // The baseline is taken before any demo step, so only requests made during the test could
        // change the count.
        long serverCalls = serverCalls();

        // The flag must be on before getInstance, so that the context obtained is the demo one.
        app.setDemoMode(true);
        BeanContext demo = BeanContext.getInstance(app);
        UserLoginEntity noCredentials = new UserLoginEntity();
        noCredentials.login = "";
        noCredentials.password = "";
        // Empty credentials are accepted in demo.
        assertTrue(demo.getAuthorizationService().login(noCredentials).success);
        DatabaseService database = demo.getDatabaseService();
        assertTrue(database.getMyUserService().isLoggedIn());
        assertEquals(1, database.getBudgetsService().getAllBudgets().size());
        assertEquals(3, database.getAccountService().getAllAccounts().size());
        assertFalse(database.getBudgetPlansService().getAllPlans().isEmpty());
        assertFalse(database.getBudgetTransactionsService()
                .getList(new TransactionsFilter()).isEmpty());
        assertEquals(serverCalls, serverCalls());

        // logOut comes before close. After it, a fresh context must find no logged-in user and the
        // flag must be off.
        demo.logOut();
        demo.close();
        assertFalse(app.isDemoMode());
        BeanContext after = BeanContext.getInstance(app);
        assertFalse(after.getDatabaseService().getMyUserService().isLoggedIn());
        after.close();
        // Reads SQLite directly through the app's helper, bypassing the services, so any leftover
        // row in these tables is counted.
        SQLiteDatabase tables = app.getDbHelper().getReadableDatabase();
        for (String table : new String[] {"Budget", "Account", "BudgetItem", "BudgetPlan", "BudgetTransaction"}) {
            // The table name is the assertion message, so a failure names the table that kept
            // rows.
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(tables, table));
        }
    }

    /** The login screen's "Demo" logs the demo user in locally and opens the main screen on its data. */
    @Test
    public void demoButtonOpensTheMainScreenOnGeneratedData() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        long serverCalls = serverCalls();
        AppHost host = AppHost.launch(System.out);
        host.step("tap btnOpenDemoMode");
        host.step("wait 5");
        String screen = host.screen();
        // screen() is a text dump that includes the activity stack, checked here for the main
        // screen on top of the launcher.
        assertTrue(screen, screen.contains("stack: DefaultLauncherActivity > MainActivity"));
        assertTrue(app.isDemoMode());
        BeanContext demo = BeanContext.getInstance(app);
        assertEquals(3, demo.getDatabaseService().getAccountService().getAllAccounts().size());
        demo.close();
        assertEquals(serverCalls, serverCalls());
    }

    /**
     * Use: the transactions, statistics and accounts screens show the demo data, and the screens blocked in
     * demo (subscriptions, security) give the app's message; nothing reaches the server. (Adding a transaction in
     * demo goes through the wizard as TransactionJobsTest's expense test does.)
     */
    @Test
    public void demoDataIsUsedThroughTheScreens() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        long serverCalls = serverCalls();
        AppHost host = AppHost.launch(System.out);
        host.step("tap btnOpenDemoMode");
        host.step("wait 5");
        // The intro dialog is dismissed before the bottom menu is used.
        host.step("tap Demo_DialogIntro_Btn_Ok");
        host.step("tap BottomMenu_Transactions_Item");
        host.step("wait 1");
        String screen = host.screen();
        assertTrue(screen, screen.contains("ListItem_Transaction_Amount") && screen.contains("ListItem_Transaction_AccountName"));
        host.step("tap BottomMenu_Statistics_Item");
        host.step("wait 1");
        screen = host.screen();
        // (?s) lets "." cross line breaks in the multi-line dump. The pattern needs a categoryName
        // entry followed by a token and a non-empty quoted name.
        assertTrue(screen, screen.matches("(?s).*categoryName \\S+ \"[^\"]+\".*"));
        host.step("tap BottomMenu_OpenSideMenu_Item");
        host.step("tap MainMenu_Item_MyAccounts");
        host.step("wait 1");
        screen = host.screen();
        assertTrue(screen, screen.contains("\"Salary card\"") && screen.contains("\"Credit card\""));

        host.step("tap BottomMenu_OpenSideMenu_Item");
        host.step("tap MainMenu_Item_ManageSubscription");
        // The blocked screen shows the demo toast, and the main screen stays on top, so it was not
        // opened.
        assertEquals(app.getString(R.string.Demo_FeatureNotAvailableToast), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof MainActivity);
        host.step("tap MainMenu_Item_Settings");
        // The earlier toast is cleared, so the next check can't pass on the subscription screen's
        // toast.
        ShadowToast.reset();
        host.step("tap Settings_Item_Security");
        assertEquals(app.getString(R.string.Demo_FeatureNotAvailableToast), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof com.pellalix.budget.app.ui.activities.settings.SettingsActivity);
        assertEquals(serverCalls, serverCalls());
    }

    /** Leave: settings' log out asks through the demo exit dialog, wipes the demo data and shows login; a later login sees none of it. */
    @Test
    public void logOutLeavesDemoAndALaterLoginSeesNoneOfIt() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // The user is registered with the stub server before launch, so the later login can
        // succeed.
        Users.registerVerified("after-demo@example.com", "Jo");
        AppHost host = AppHost.launch(System.out);
        host.step("tap btnOpenDemoMode");
        host.step("wait 5");
        host.step("tap Demo_DialogIntro_Btn_Ok");
        host.step("tap BottomMenu_OpenSideMenu_Item");
        host.step("tap MainMenu_Item_Settings");
        host.step("tap Settings_Item_LogOut");
        // Confirming the exit dialog is what leaves demo and wipes its data.
        host.step("tap Demo_Dialog_Exit_Btn_Exit");
        host.step("wait 2");
        assertTrue(host.top() instanceof LoginActivity);
        assertFalse(app.isDemoMode());
        assertEquals(0, transactionCount(app));

        // After demo, the steps log in as the real user and go through onboarding, typing 100 and
        // then 250 on two of its screens.
        host.step("tap loginWithExistingUser");
        host.step("type loginInput after-demo@example.com");
        host.step("type passwordInput " + Users.PASSWORD);
        host.step("tap btnLogin");
        host.step("wait 2");
        host.step("tap btnSkip");
        host.step("tap btnNext");
        host.step("type amount 100");
        host.step("tap btnNext");
        host.step("type amount 250");
        host.step("tap btnNext");
        host.step("tap btnNext");
        host.step("wait 2");
        assertTrue(host.top() instanceof MainActivity);
        BeanContext beanContext = BeanContext.getInstance(app);
        // Two accounts and one budget: none of the demo's three accounts remain.
        assertEquals(2, beanContext.getDatabaseService().getAccountService().getAllAccounts().size());
        assertEquals(1, beanContext.getDatabaseService().getBudgetsService().getAllBudgets().size());
        beanContext.close();
        // No transactions after onboarding, so none of the demo's survived.
        assertEquals(0, transactionCount(app));
    }

    private static long transactionCount(ApplicationContext app) {
        // Counts rows directly with queryNumEntries rather than through the transaction service.
        return DatabaseUtils.queryNumEntries(app.getDbHelper().getReadableDatabase(), "BudgetTransaction");
    }

    private static long serverCalls() throws Exception {
        // The whole log is read on each call; only lines containing " POST /" count as server
        // calls.
        return Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8).stream()
                .filter(line -> line.contains(" POST /")).count();
    }
}
