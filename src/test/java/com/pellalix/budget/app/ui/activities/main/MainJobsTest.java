/*
 * Logs users in through the login screen of a freshly launched host and drives the main screen.
 * The first test saves two budgets on the server before login, passes the onboarding screens, and
 * switches the active budget from the drawer. It then visits each bottom-menu page, each drawer
 * page and each drawer screen. The second test marks onboarding as passed on the server for a user
 * with no budget, so that user lands on the no-budgets page. activeBudget reads state through a
 * short-lived BeanContext, and root and title read the main activity's fragment container and
 * action bar. drawer reopens the drawer only when it is closed, so drawer items can be tapped one
 * after another.
 */
package com.pellalix.budget.app.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.ui.activities.budget.collaboratewizard.CollaborateWizardActivity;
import com.pellalix.budget.app.ui.activities.budget.list.ManageBudgetsActivity;
import com.pellalix.budget.app.ui.activities.budget.wizard.BudgetCreatorWizardActivity;
import com.pellalix.budget.app.ui.activities.help.HelpActivity;
import com.pellalix.budget.app.ui.activities.settings.SettingsActivity;
import com.pellalix.budget.app.ui.activities.settings.subscriptions.ManageSubscriptionsActivity;
import com.pellalix.budget.app.ui.fragments.main.NoBudgetsFragment;
import com.pellalix.budget.app.ui.fragments.overview.OverviewFragment;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen: its bottom menu and side drawer, switching the active budget, and the no-budget state.
 */
@RunWith(AppRunner.class)
public class MainJobsTest {

    /**
     * The ids are kept as strings because they go into the server JSON as is and are compared with
     * ID.toString().
     */
    private static final String HOME = "1a2b-1-77-77";
    private static final String TRIP = "1a2b-2-77-77";

    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();

    /**
     * The bottom menu and the drawer open their pages and screens, and choosing another budget
     * in the drawer makes it active with the overview following it.
     */
    @Test
    public void navigateAndSwitchTheActiveBudget() throws Exception {
        // The user's two budgets were made on another device.
        Users.registerVerified("j10@example.com", "Jo");
        String token = Users.token("j10@example.com");
        // The budgets are saved on the server before login, so they reach the app with the user's
        // data.
        saveBudget(token, HOME, "Home");
        saveBudget(token, TRIP, "Trip");
        AppHost host = logIn("j10@example.com");
        // As OnboardingJobsTest shows, the first amount goes to cash and the second to card, here
        // 100 and 250.
        host.step("tap btnSkip");
        host.step("tap btnNext");
        host.step("type amount 100");
        host.step("tap btnNext");
        host.step("type amount 250");
        host.step("tap btnNext"); // the budget type is not asked: the user has budgets
        host.step("wait 2");
        host.step("tap btnClose");

        // The test does not fix which budget is active after login, so it always switches to the
        // other one. If Home is active, Trip is chosen, and the reverse.
        String other = HOME.equals(activeBudget()) ? TRIP : HOME;
        String otherName = other.equals(HOME) ? "Home" : "Trip";
        host.step("tap BottomMenu_OpenSideMenu_Item");
        // The header selector lists the budgets, and one is tapped by its name.
        host.step("tap MainMenu_Header_Selector");
        host.step("tap " + otherName);
        host.step("wait 1");
        // Both the stored active id and the overview fragment's budget id must follow the switch.
        assertEquals(other, activeBudget());
        assertEquals(other, ((OverviewFragment) root(host)).getBudgetId().toString());
        host.step("tap BottomMenu_OpenSideMenu_Item");
        // The drawer header now shows the newly chosen budget's name.
        assertTrue(host.screen().contains("Fragment_MainMenu_Header_SelectedBudget com.google.android.material.textview.MaterialTextView \"" + otherName + "\""));
        // Back closes the drawer opened just above.
        host.step("back");

        host.step("tap BottomMenu_Transactions_Item");
        // Each page's action bar title is compared with its string resource.
        assertEquals(app.getString(R.string.MainMenu_Item_Transactions), title(host));
        host.step("tap BottomMenu_Statistics_Item");
        assertEquals(app.getString(R.string.MainMenu_Item_Statistics), title(host));
        host.step("tap BottomMenu_Overview_Item");
        assertEquals(app.getString(R.string.MainMenu_Item_Overview), title(host));
        drawer(host, "MainMenu_Item_Planning");
        assertEquals(app.getString(R.string.MainMenu_Item_Planning), title(host));
        drawer(host, "MainMenu_Item_BudgetItems");
        // The categories page shows its own screen title rather than the menu item's text.
        assertEquals(app.getString(R.string.Activity_Categories_Title), title(host));
        drawer(host, "MainMenu_Item_Budget");
        assertEquals(app.getString(R.string.Activity_ViewBudget_Title), title(host));
        drawer(host, "MainMenu_Item_MyAccounts");
        assertEquals(app.getString(R.string.MainMenu_Item_MyAccounts), title(host));
        drawer(host, "MainMenu_Item_MyFriends");
        assertEquals(app.getString(R.string.MainMenu_Item_Friends), title(host));
        // Each of these items opens a separate activity, and back returns to the main screen.
        opens(host, "MainMenu_Item_Settings", SettingsActivity.class);
        opens(host, "MainMenu_Item_Help", HelpActivity.class);
        opens(host, "MainMenu_Item_ManageBudgets", ManageBudgetsActivity.class);
        opens(host, "MainMenu_Item_ManageSubscription", ManageSubscriptionsActivity.class);
        host.step("tap MainScreen_AddTransactionFab");
        // (the wizard opens subscription management above itself: the stand-in refuses billing)
        String screen = host.screen();
        // The transaction wizard sits on the stack above MainActivity, even with another screen
        // opened over it.
        assertTrue(screen, screen.contains("MainActivity > TransactionWizardActivity"));
    }

    /**
     * A user with no budget (onboarding passed on another device by joining a budget that is
     * not shared yet) sees the no-budgets page, whose choices open the budget wizard and the
     * collaborate wizard.
     */
    @Test
    public void noBudgetOpensTheWizards() throws Exception {
        Users.registerVerified("j12@example.com", "Jo");
        // The onboarding status is saved on the server with the current time as version_time,
        // written in the form "Timestamp(<millis>)".
        Users.post("v1/UserSettings/SaveUserSettings", "{\"save_model\":{\"type\":\"onboarding\",\"name\":\"status\",\"value\":\"passed\",\"version_time\":\"Timestamp("
                + System.currentTimeMillis() + ")\"}}", Users.token("j12@example.com"));
        AppHost host = logIn("j12@example.com");
        host.step("wait 2");
        // With no budget, the main screen's root fragment is the no-budgets page, and no budget id
        // is active.
        assertTrue(root(host) instanceof NoBudgetsFragment);
        assertNull(activeBudget());

        host.step("tap Fragment_NoBudgets_Btn");
        // The no-budgets button opens a dialog whose Create choice starts the budget wizard.
        host.step("tap Dialog_AddBudget_Create");
        assertTrue(host.top() instanceof BudgetCreatorWizardActivity);
        // Back returns to the no-budgets page, so the button can be used again for the second
        // choice.
        host.step("back");
        host.step("tap Fragment_NoBudgets_Btn");
        host.step("tap Dialog_AddBudget_Collaborate");
        assertTrue(host.top() instanceof CollaborateWizardActivity);
    }

    private static AppHost logIn(String address) throws IOException {
        // Each login starts a new host on the launcher screen.
        AppHost host = AppHost.launch(System.out);
        host.step("tap loginWithExistingUser");
        host.step("type loginInput " + address);
        // Every user registered through Users shares the single password Users.PASSWORD.
        host.step("type passwordInput " + Users.PASSWORD);
        host.step("tap btnLogin");
        host.step("wait 2");
        return host;
    }

    private static void saveBudget(String token, String id, String name) throws IOException {
        // The JSON is built by concatenation, and id and name are inserted without escaping, so
        // they must not contain quotes or backslashes.
        Users.post("v1/Budget/SaveBudget", "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"description\":\"\",\"type_id\":1,"
                + "\"is_actual\":true,\"version_time\":\"Timestamp(" + System.currentTimeMillis() + ")\"}", token);
    }

    private String activeBudget() {
        // A fresh BeanContext is opened for one read and closed before returning.
        BeanContext beanContext = BeanContext.getInstance(app);
        ID id = beanContext.getBusinessService().getActiveBudgetId();
        beanContext.close();
        // The method returns null when no budget is active, which the no-budget test asserts.
        return id == null ? null : id.toString();
    }

    private static Fragment root(AppHost host) {
        // The cast needs MainActivity on top. Another activity there throws a ClassCastException.
        return ((MainActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.Activity_Main_RootFragmentContainer);
    }

    private static String title(AppHost host) {
        // String.valueOf makes a null title into the text "null", so the comparison fails rather
        // than throwing.
        return String.valueOf(((MainActivity) host.top()).getSupportActionBar().getTitle());
    }

    private static void drawer(AppHost host, String item) throws IOException {
        // A screen opened from the drawer leaves it open behind it.
        if (!((DrawerLayout) host.top().findViewById(R.id.Activity_Main_DrawerLayout)).isDrawerOpen(Gravity.END)) {
            host.step("tap BottomMenu_OpenSideMenu_Item");
        }
        host.step("tap " + item);
    }

    private static void opens(AppHost host, String item, Class<? extends Activity> screen) throws IOException {
        drawer(host, item);
        // The failure message names the activity that actually opened.
        assertTrue(item + " opened " + host.top(), screen.isInstance(host.top()));
        // Back returns from the opened activity to the main screen.
        host.step("back");
    }
}
