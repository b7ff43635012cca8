package com.pellalix.budget.core.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.businessservices.businessdto.UserLoginEntity;
import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.service.DatabaseService;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Demo mode as the login screen's "Demo" enters it (the flag on, then the demo authorization service's login
 * with empty credentials) and as settings' log out leaves it (the demo bean context's logOut).
 */
@RunWith(AppRunner.class)
public class DemoModeTest {

    @Test
    public void demoDataIsGeneratedWithoutTheServerAndLogOutWipesIt() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        long serverCalls = serverCalls();

        app.setDemoMode(true);
        BeanContext demo = BeanContext.getInstance(app);
        UserLoginEntity noCredentials = new UserLoginEntity();
        noCredentials.login = "";
        noCredentials.password = "";
        assertTrue(demo.getAuthorizationService().login(noCredentials).success);
        DatabaseService database = demo.getDatabaseService();
        assertTrue(database.getMyUserService().isLoggedIn());
        assertEquals(1, database.getBudgetsService().getAllBudgets().size());
        assertEquals(3, database.getAccountService().getAllAccounts().size());
        assertFalse(database.getBudgetPlansService().getAllPlans().isEmpty());
        assertFalse(database.getBudgetTransactionsService()
                .getList(new TransactionsFilter()).isEmpty());
        assertEquals(serverCalls, serverCalls());

        demo.logOut();
        demo.close();
        assertFalse(app.isDemoMode());
        BeanContext after = BeanContext.getInstance(app);
        assertFalse(after.getDatabaseService().getMyUserService().isLoggedIn());
        after.close();
        SQLiteDatabase tables = app.getDbHelper().getReadableDatabase();
        for (String table : new String[] {"Budget", "Account", "BudgetItem", "BudgetPlan", "BudgetTransaction"}) {
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(tables, table));
        }
    }

    /** J59: the login screen's "Demo" logs the demo user in locally and opens the main screen on its data. */
    @Test
    public void demoButtonOpensTheMainScreenOnGeneratedData() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        long serverCalls = serverCalls();
        AppHost host = AppHost.launch(System.out);
        host.step("tap btnOpenDemoMode");
        host.step("wait 5");
        String screen = host.screen();
        assertTrue(screen, screen.contains("stack: DefaultLauncherActivity > MainActivity"));
        assertTrue(app.isDemoMode());
        BeanContext demo = BeanContext.getInstance(app);
        assertEquals(3, demo.getDatabaseService().getAccountService().getAllAccounts().size());
        demo.close();
        assertEquals(serverCalls, serverCalls());
    }

    private static long serverCalls() throws Exception {
        return Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8).stream()
                .filter(line -> line.contains(" POST /")).count();
    }
}
