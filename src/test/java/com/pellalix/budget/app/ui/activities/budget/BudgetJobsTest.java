package com.pellalix.budget.app.ui.activities.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.BudgetInfo;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.app.ui.activities.main.MainActivity;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetRequestModel;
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

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the side menu (its slide finished at once) and taps an item. */
    static void menuItem(AppHost host, String item) throws Exception {
        host.step("tap BottomMenu_OpenSideMenu_Item");
        ((DrawerLayout) host.top().findViewById(R.id.Activity_Main_DrawerLayout)).openDrawer(Gravity.END, false);
        host.step("tap " + item);
        host.step("wait 1");
    }

    static int sent(String call) throws Exception {
        int n = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8)) {
            if (line.contains("POST /v1/" + call + " -> 200")) n++;
        }
        return n;
    }

    private BudgetInfo activeBudget() throws Exception {
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            return beanContext.getBusinessService().getBudgetById(beanContext.getBusinessService().getActiveBudgetId());
        } finally {
            beanContext.close();
        }
    }

    /** J20: a name, the pre-filled expense categories with one dropped and one added, the income ones; saved, made active and sent. */
    @Test
    public void createBudget() throws Exception {
        AppHost host = Users.loggedIn("j20@example.com");
        menuItem(host, "Manage budgets");
        host.step("tap New budget");
        host.step("tap Dialog_AddBudget_Create");
        host.step("wait 1");
        host.step("type Fragment_BudgetWizard_Name_NameEditText Trip");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("tap Clothing");
        host.step("tap Travel");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("wait 2");
        assertTrue(host.top() instanceof MainActivity);
        BudgetInfo budget = activeBudget();
        assertEquals("Trip", budget.getName());
        assertTrue(sent("Budget/SaveBudget") >= 2);
        String items = Users.post("v1/Budget/GetBudgetItems", "{\"budget_id\":\"" + budget.getId() + "\"}", Users.token("j20@example.com"));
        assertTrue(items, items.contains("\"Travel\"") && items.contains("\"Salary\"") && !items.contains("\"Clothing\""));
    }

    /** J21: a budget made on another device arrives when the list is pulled to refresh; tapping it opens it. */
    @Test
    public void manageBudgets() throws Exception {
        AppHost host = Users.loggedIn("j21@example.com");
        menuItem(host, "Manage budgets");
        SaveBudgetRequestModel request = new SaveBudgetRequestModel();
        request.id = ID.fromString("7-7-7-21");
        request.name = "Shared flat";
        request.type_id = 1;
        request.is_actual = true;
        Users.post("v1/Budget/SaveBudget", request.serializeToJson(), Users.token("j21@example.com"));
        SwipeRefreshLayout swipe = host.top().findViewById(R.id.ListFragment_SwipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains("ListItem_Budget_Name com.google.android.material.textview.MaterialTextView \"Shared flat\""));
        host.step("tap Shared flat");
        host.step("wait 1");
        screen = host.screen();
        assertTrue(screen, screen.contains("Fragment_ViewBudget_BudgetName com.google.android.material.textview.MaterialTextView \"Shared flat\""));
    }

    /** J22: the budget's owner is shown; the name edit is saved and sent; an empty name is refused. */
    @Test
    public void viewAndEditBudget() throws Exception {
        AppHost host = Users.loggedIn("j22@example.com");
        menuItem(host, "Budget");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Fragment_ViewBudget_Owner_IsMe"));
        host.step("tap Fragment_ViewBudget_Btn_EditNameDesc");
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

    /** J23: a new expense category is saved, listed and sent. */
    @Test
    public void addCategory() throws Exception {
        AppHost host = Users.loggedIn("j23@example.com");
        menuItem(host, "Categories");
        int before = sent("Budget/SaveBudgetItem");
        host.step("tap addCategoryButton");
        host.step("type Dialog_EditBudgetItem_Name Pets");
        host.step("tap Dialog_EditBudgetNameDesc_Btn_Save");
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains("ListItem_Budget_Item_Name com.google.android.material.textview.MaterialTextView \"Pets\""));
        assertTrue(sent("Budget/SaveBudgetItem") > before);
    }
}
