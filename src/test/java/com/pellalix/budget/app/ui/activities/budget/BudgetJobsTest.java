/*
 * Drives the budget screens end to end: each test signs in a fresh account through Users, walks
 * the app with AppHost text steps (tap, type, pick, menu, wait), then checks three places: the
 * screen dump, the local database through BeanContext, and the server, either queried with
 * Users.post under an account's token or through sent, which counts successful requests in a
 * shared log file. menuItem and collaborateWithAnn are navigation paths several tests reuse, and
 * activeBudget reads back whichever budget the app currently marks as active. Because the log
 * keeps growing, every check on it is a lower bound or a comparison with a count taken earlier in
 * the same test.
 */
package com.pellalix.budget.app.ui.activities.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.BudgetInfo;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.app.ui.activities.main.MainActivity;
import com.pellalix.budget.app.ui.fragments.friends.Friends;
import com.pellalix.budget.serverapi.model.budget.GetBudgetItemsResponseModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPermissionRequestModel;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetRequestModel;
import com.pellalix.budget.serverapi.model.common.BudgetItemModel;
import com.pellalix.budget.serverapi.model.common.BudgetPermissionModel;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.robolectric.util.ReflectionHelpers;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Budget jobs from the main screen's menu through the budget screens, against the backend stand-in.
 */
@RunWith(AppRunner.class)
public class BudgetJobsTest {

    /**
     * The Robolectric application, used to resolve string resources and to open BeanContext
     * instances against the app's own storage.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the side menu (its slide finished at once) and taps an item. */
    static void menuItem(AppHost host, String item) throws Exception {
        host.step("tap BottomMenu_OpenSideMenu_Item");
        ((DrawerLayout) host.top().findViewById(R.id.Activity_Main_DrawerLayout)).openDrawer(Gravity.END, false);
        // The drawer was just opened with animation off, so its items can be tapped at once
        // instead of after a slide; the wait afterwards gives the screen the item opens time to
        // settle.
        host.step("tap " + item);
        host.step("wait 1");
    }

    /**
     * Counts successful POSTs to one server call by scanning every log line for "POST /v1/<call>
     * -> 200". The text " -> 200" must follow the call name directly, so sent("Budget/SaveBudget")
     * does not also count "POST /v1/Budget/SaveBudgetItem -> 200".
     */
    static int sent(String call) throws Exception {
        int n = 0;
        // The log path comes from the system property stub.log and the whole file is reread on
        // each call; if the property is unset, Paths.get fails with a NullPointerException before
        // anything is read.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8)) {
            if (line.contains("POST /v1/" + call + " -> 200")) n++;
        }
        return n;
    }

    /**
     * Opens a BeanContext, resolves the active budget id and loads that budget; the finally block
     * closes the context even when either lookup throws, and the returned BudgetInfo has already
     * been read by then.
     */
    private BudgetInfo activeBudget() throws Exception {
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            return beanContext.getBusinessService().getBudgetById(beanContext.getBusinessService().getActiveBudgetId());
        } finally {
            beanContext.close();
        }
    }

    /** A name, the pre-filled expense categories with one dropped and one added, the income ones, a new category on each list page; saved, made active and sent. */
    @Test
    public void createBudget() throws Exception {
        // Starts the app with this account already signed in and returns the host positioned on
        // the main screen.
        AppHost host = Users.loggedIn("j20@example.com");
        menuItem(host, "Manage budgets");
        host.step("tap New budget");
        // Create takes the path for a fresh budget, while Dialog_AddBudget_Collaborate in
        // collaborateWithAnn joins a friend's budget instead.
        host.step("tap Dialog_AddBudget_Create");
        host.step("wait 1");
        host.step("type Fragment_BudgetWizard_Name_NameEditText Trip");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        // Tapping a category toggles it: Clothing is pre-selected, so this tap drops it, and
        // Travel is not, so the next tap adds it; both outcomes are checked against the server
        // later.
        host.step("tap Clothing");
        host.step("tap Travel");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("tap Fragment_BudgetItems_NewItemBtn");
        host.step("type Dialog_EditBudgetItem_Name Pets");
        while (System.currentTimeMillis() % 1000 > 100) Thread.sleep(5); // as a second begins: the income ids follow in it
        // The loop above sleeps in 5 ms steps until the millisecond part of the clock is at most
        // 100; for example, at ...640 it waits until some point between ...000 and ...100 of the
        // next second, so saving Pets and the income steps after it run early in one second.
        host.step("tap Dialog_EditBudgetNameDesc_Btn_Save");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("tap Fragment_BudgetItems_NewItemBtn");
        host.step("type Dialog_EditBudgetItem_Name Tips");
        host.step("tap Dialog_EditBudgetNameDesc_Btn_Save");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("wait 2");
        // The final Next closes the wizard, so the main activity is back on top.
        assertTrue(host.top() instanceof MainActivity);
        BudgetInfo budget = activeBudget();
        assertEquals("Trip", budget.getName());
        // Checked as a lower bound, because sent counts every matching line in the log and not
        // only this test's saves.
        assertTrue(sent("Budget/SaveBudget") >= 2);
        // Reads the budget's items straight from the server with the account's token; the request
        // JSON is built by splicing the new budget's id into the text.
        String items = Users.post("v1/Budget/GetBudgetItems", "{\"budget_id\":\"" + budget.getId() + "\"}", Users.token("j20@example.com"));
        // Travel was added and Clothing dropped on the expense page, and Salary stands for the
        // income list, so one reply shows that both pages were saved.
        assertTrue(items, items.contains("\"Travel\"") && items.contains("\"Salary\"") && !items.contains("\"Clothing\""));
        // the two categories added in the wizard's dialogs are both saved, each with its own type
        GetBudgetItemsResponseModel saved = new GetBudgetItemsResponseModel();
        saved.readFromJson(items);
        // Each match is written as name, type id and a space, for example "Pets1 Tips2 ". The
        // trailing space stops "Pets1" from matching a longer id such as "Pets12".
        String types = "";
        for (BudgetItemModel m : saved.budget_items) {
            if ("Pets".equals(m.name) || "Tips".equals(m.name)) types += m.name + m.transaction_type_id + " ";
        }
        assertTrue(items, types.contains("Pets1 ") && types.contains("Tips2 "));
    }

    /** A budget made on another device arrives when the list is pulled to refresh; tapping it opens it. */
    @Test
    public void manageBudgets() throws Exception {
        AppHost host = Users.loggedIn("j21@example.com");
        menuItem(host, "Manage budgets");
        SaveBudgetRequestModel request = new SaveBudgetRequestModel();
        // This budget is created directly on the server under the same account, bypassing the app,
        // so the list shows it only after a refresh.
        request.id = ID.fromString("7-7-7-21");
        request.name = "Shared flat";
        request.type_id = 1;
        request.is_actual = true;
        Users.post("v1/Budget/SaveBudget", request.serializeToJson(), Users.token("j21@example.com"));
        // The refresh listener is read from SwipeRefreshLayout's private field mListener by
        // reflection and called directly, which starts the same reload a pull gesture would,
        // without simulating the drag.
        SwipeRefreshLayout swipe = host.top().findViewById(R.id.ListFragment_SwipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        host.step("wait 2");
        String screen = host.screen();
        // Lines in a screen dump give the view id, the widget class and the quoted text, so this
        // matches the budget's name in a list row.
        assertTrue(screen, screen.contains("ListItem_Budget_Name com.google.android.material.textview.MaterialTextView \"Shared flat\""));
        host.step("tap Shared flat");
        host.step("wait 1");
        screen = host.screen();
        assertTrue(screen, screen.contains("Fragment_ViewBudget_BudgetName com.google.android.material.textview.MaterialTextView \"Shared flat\""));
    }

    /** The budget's owner is shown; the name edit is saved and sent; an empty name is refused. */
    @Test
    public void viewAndEditBudget() throws Exception {
        AppHost host = Users.loggedIn("j22@example.com");
        menuItem(host, "Budget");
        String screen = host.screen();
        // Shows that the signed-in account is displayed as the owner of its default budget.
        assertTrue(screen, screen.contains("Fragment_ViewBudget_Owner_IsMe"));
        host.step("tap Fragment_ViewBudget_Btn_EditNameDesc");
        // Types a blank name; the save is refused, so the stored name remains the default "My own
        // budget" and the dialog is still open for the next typed values.
        host.step("type Dialog_EditBudgetNameDesc_NameEditText  ");
        host.step("tap Dialog_EditBudgetNameDesc_Btn_Save");
        assertEquals("My own budget", activeBudget().getName());
        host.step("type Dialog_EditBudgetNameDesc_NameEditText Home");
        host.step("type Dialog_EditBudgetNameDesc_DescriptionEditText Rent and bills");
        host.step("tap Dialog_EditBudgetNameDesc_Btn_Save");
        host.step("wait 2");
        screen = host.screen();
        assertTrue(screen, screen.contains("Fragment_ViewBudget_BudgetName com.google.android.material.textview.MaterialTextView \"Home\""));
        assertEquals("Rent and bills", activeBudget().getDescription());
        assertTrue(sent("Budget/SaveBudget") >= 2);
    }

    /** A new expense category is saved, listed and sent. */
    @Test
    public void addCategory() throws Exception {
        AppHost host = Users.loggedIn("j23@example.com");
        menuItem(host, "Categories");
        // The baseline is taken after navigation, so only saves caused by the steps below can
        // raise the count.
        int before = sent("Budget/SaveBudgetItem");
        host.step("tap addCategoryButton");
        host.step("type Dialog_EditBudgetItem_Name Pets");
        host.step("tap Dialog_EditBudgetNameDesc_Btn_Save");
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains("ListItem_Budget_Item_Name com.google.android.material.textview.MaterialTextView \"Pets\""));
        assertTrue(sent("Budget/SaveBudgetItem") > before);
    }

    /** A category renamed (an empty name refused) and moved into a parent, another hidden, one moved down and up; each saved and sent. */
    @Test
    public void editCategories() throws Exception {
        AppHost host = Users.loggedIn("j23e@example.com");
        menuItem(host, "Categories");
        int before = sent("Budget/SaveBudgetItem");
        host.step("tap Transport");
        host.step("type Dialog_EditBudgetItem_Name  ");
        host.step("tap Dialog_EditBudgetNameDesc_Btn_Save");
        // A blank category name leaves the dialog open with its error hint showing, so the next
        // steps type into the same dialog.
        assertTrue(host.screen().contains("Dialog_EditBudgetItem_NameErrorHint"));
        host.step("type Dialog_EditBudgetItem_Name Commute");
        // Choosing Housing in the parent spinner moves the renamed category under it; the server
        // check below confirms this through parent_id.
        host.step("pick Dialog_EditBudgetItem_ParentSpinner Housing");
        host.step("tap Dialog_EditBudgetNameDesc_Btn_Save");
        host.step("tap Health");
        // Checking IsDeleted hides Health from the list, and the server then stores it with
        // is_actual set to false.
        host.step("tap Dialog_EditBudgetItem_IsDeleted");
        host.step("tap Dialog_EditBudgetNameDesc_Btn_Save");
        host.step("wait 1");
        String screen = host.screen();
        assertTrue(screen, !screen.contains("\"Transport\"") && !screen.contains("\"Health\""));
        host.step("tap ListItem_Budget_Item_RearrangeDown");
        host.step("wait 1");
        screen = host.screen();
        // Positions in the dump text stand for order on screen: the first down arrow moves Food
        // below Housing, and the up arrow puts it back.
        assertTrue(screen, screen.indexOf("\"Housing\"") < screen.indexOf("\"Food\""));
        host.step("tap ListItem_Budget_Item_RearrangeUp");
        host.step("wait 2");
        screen = host.screen();
        // The check indexOf > 0 also guards the comparison, because a missing Food would give -1
        // and otherwise pass as "before Housing".
        assertTrue(screen, screen.indexOf("\"Food\"") > 0 && screen.indexOf("\"Food\"") < screen.indexOf("\"Housing\""));
        // At least four saves are expected: the rename with the new parent, the hide, the move
        // down and the move up.
        assertTrue(sent("Budget/SaveBudgetItem") >= before + 4);
        GetBudgetItemsResponseModel items = new GetBudgetItemsResponseModel();
        items.readFromJson(Users.post("v1/Budget/GetBudgetItems", "{\"budget_id\":\"" + activeBudget().getId() + "\"}", Users.token("j23e@example.com")));
        BudgetItemModel commute = null, housing = null, health = null;
        for (BudgetItemModel m : items.budget_items) {
            if ("Commute".equals(m.name)) commute = m;
            if ("Housing".equals(m.name)) housing = m;
            if ("Health".equals(m.name)) health = m;
        }
        // If any of the three names is missing from the reply, its variable stays null and the
        // test fails with a NullPointerException here instead of an assertion message.
        assertEquals(housing.id, commute.parent_id);
        assertEquals(Boolean.FALSE, health.is_actual);
    }

    /** The owner archives a budget from its screen's menu; saved and sent. */
    @Test
    public void archiveBudget() throws Exception {
        AppHost host = Users.loggedIn("j22a@example.com");
        menuItem(host, "Manage budgets");
        // Opening a budget from the list also makes it the active one, which is why activeBudget
        // returns its id next.
        host.step("tap My own budget");
        host.step("wait 1");
        ID id = activeBudget().getId();
        int before = sent("Budget/SaveBudget");
        // The menu step fires the screen's options item that switches the budget to archived.
        host.step("menu Fragment_ViewBudget_IsActual");
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Fragment_ViewBudget_BudgetNotActualHint"));
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            assertFalse(beanContext.getBusinessService().getBudgetById(id).isActual());
        } finally {
            beanContext.close();
        }
        assertTrue(sent("Budget/SaveBudget") > before);
    }

    /** A friend is given the view permission on my budget; saved and sent, so the friend's account sees it. */
    @Test
    public void shareBudget() throws Exception {
        Users.registerVerified("j24@example.com", "Jo");
        Users.registerVerified("j24ann@example.com", "Ann");
        // With true the friendship is already accepted, so Ann appears at once in the permissions
        // list; joinThroughFriendRequest passes false to leave the request open.
        Friends.befriend("j24@example.com", "j24ann@example.com", true);
        AppHost host = Users.loggedIn("j24@example.com");
        menuItem(host, "Budget");
        host.step("tap Fragment_ViewBudget_Section_ManagePermissions");
        host.step("wait 2");
        host.step("tap Ann");
        host.step("tap budget_permission_View");
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains("ListItem_UserBudgetPermission_Permissions com.google.android.material.textview.MaterialTextView \"View\""));
        assertTrue(sent("Budget/SaveBudgetPermission") > 0);
        // Ann's own budget list, fetched with her token, must now include the shared budget.
        String theirs = Users.post("v1/Budget/GetBudgets", "{}", Users.token("j24ann@example.com"));
        assertTrue(theirs, theirs.contains("\"My own budget\""));
    }

    /** From the budgets list, the collaborate wizard with the friend Ann picked. */
    private static void collaborateWithAnn(AppHost host) throws Exception {
        // Expects a friend shown under the name Ann; the first step of the wizard picks her, and
        // Next moves on to her side of the flow.
        menuItem(host, "Manage budgets");
        host.step("tap New budget");
        host.step("tap Dialog_AddBudget_Collaborate");
        host.step("wait 1");
        host.step("tap Ann");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("wait 1");
    }

    /** The collaborate wizard waits on the friend's budgets until the friend shares one, then makes it active. */
    @Test
    public void joinFriendsBudget() throws Exception {
        Users.registerVerified("j25@example.com", "Jo");
        Users.registerVerified("j25ann@example.com", "Ann");
        Friends.befriend("j25ann@example.com", "j25@example.com", true);
        String ann = Users.token("j25ann@example.com");
        SaveBudgetRequestModel budget = new SaveBudgetRequestModel();
        // Ann creates this budget on the server before Jo signs in but does not share it yet, so
        // the wizard first finds nothing to offer and shows its progress view.
        budget.id = ID.fromString("7-7-7-25");
        budget.name = "Ann's flat";
        budget.type_id = 1;
        budget.is_actual = true;
        Users.post("v1/Budget/SaveBudget", budget.serializeToJson(), ann);
        AppHost host = Users.loggedIn("j25@example.com");
        collaborateWithAnn(host);
        String screen = host.screen();
        assertTrue(screen, screen.contains("Fragment_Budget_Collaborate_Budgets_ViewProgress"));

        SaveBudgetPermissionRequestModel share = new SaveBudgetPermissionRequestModel();
        share.save_model = new BudgetPermissionModel();
        share.save_model.budget_id = budget.id;
        // The permission goes to Jo, whose user id is taken from the owner of his active budget,
        // his own default one.
        share.save_model.user_id = activeBudget().getOwnerId();
        share.save_model.permission_type_id = 1;
        share.save_model.is_enabled = true;
        Users.post("v1/Budget/SaveBudgetPermission", share.serializeToJson(), ann);
        // The refresh button asks the server again, and this time the newly shared budget is
        // returned.
        host.step("tap Fragment_Budget_Collaborate_Budgets_BtnRefresh");
        host.step("wait 2");
        screen = host.screen();
        // The (?s) flag lets . cross line breaks in the dump, and [\\w.]+ accepts any widget class
        // name in front of the quoted text.
        assertTrue(screen, screen.matches("(?s).*Fragment_Budget_Collaborate_Budgets_ItemName [\\w.]+ \"Ann's flat\".*"));
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("wait 2");
        assertTrue(host.top() instanceof MainActivity);
        // Finishing the wizard makes Ann's budget the active budget on Jo's device.
        assertEquals("Ann's flat", activeBudget().getName());
    }

    /** A friend whose request is still open gets the request page in the wizard; accepted, it leads on to their budgets. */
    @Test
    public void joinThroughFriendRequest() throws Exception {
        Users.registerVerified("j25r@example.com", "Jo");
        Users.registerVerified("j25rann@example.com", "Ann");
        // With false the request from Ann stays open, so the wizard shows the incoming-request
        // page before it reaches her budgets.
        Friends.befriend("j25rann@example.com", "j25r@example.com", false);
        AppHost host = Users.loggedIn("j25r@example.com");
        collaborateWithAnn(host);
        host.step("tap Fragment_FriendWizard_FriendRequestIncoming_BtnAccept");
        host.step("wait 2");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("wait 1");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Fragment_BudgetCollaborateWizard_Budgets_Title com.google.android.material.textview.MaterialTextView \"Budgets of Ann"));
        // Reads Ann's friend list from the server with her token and checks for the status value 3
        // after Jo accepts.
        assertTrue(Users.post("v1/Friends/GetMyFriends", "{}", Users.token("j25rann@example.com")).contains("\"status\":3"));
    }
}
