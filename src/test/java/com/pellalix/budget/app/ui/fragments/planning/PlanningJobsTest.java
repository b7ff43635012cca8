package com.pellalix.budget.app.ui.fragments.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.SystemJobsTest;
import com.pellalix.budget.app.system.gcm.AppFirebaseMessagingService;
import com.pellalix.budget.app.ui.activities.account.AccountJobsTest;
import com.pellalix.budget.app.ui.activities.planning.BudgetPlanActivity;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionStatus;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.serverapi.model.budget.SaveBudgetPlanRequestModel;
import com.pellalix.budget.serverapi.model.common.BudgetPlanModel;
import com.pellalix.budget.serverapi.model.common.BudgetTransactionModel;
import com.pellalix.budget.serverapi.model.transactions.SaveTransactionRequestModel;
import com.pellalix.budget.app.utils.time.DateUtil;
import com.pellalix.budget.businessobjects.info.BudgetPlanAmountInfo;
import java.math.BigDecimal;
import com.pellalix.budget.app.utils.budgetplanformat.PlanDateInstance;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Planning jobs from the main screen's menu through the plan screens, against the backend stand-in.
 */
@RunWith(AppRunner.class)
public class PlanningJobsTest {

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

    private List<BudgetPlanInfo> plans() throws Exception {
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            return beanContext.getBusinessService().getPlansForBudget(beanContext.getBusinessService().getActiveBudgetId());
        } finally {
            beanContext.close();
        }
    }

    /**
     * A plan made on another device arrives in the list when it is pulled to refresh; a push about it is synced while
     * the overview shows it, and the list shows it after; a tap opens it.
     */
    @Test
    public void browsePlans() throws Exception {
        AppHost host = Users.loggedIn("j26@example.com");
        menuItem(host, "Plans");
        LocalDate start = LocalDate.now().withDayOfMonth(1);
        LocalDate end = start.dayOfMonth().withMaximumValue();
        ID planId = ID.fromString("7-7-7-26");
        savePlan("j26@example.com", planId, start, end);
        AccountJobsTest.pull(host, R.id.swipeRefreshLayout);
        String name = new PlanDateInstance(app, start, end).formatName();
        String screen = host.screen();
        assertTrue(screen, screen.contains("ListItem_BudgetPlan_Name com.google.android.material.textview.MaterialTextView \"" + name + "\""));
        // the overview's plan progress reloads after the push's sync, while it is shown: on the load worker, its text was set
        // off the main thread and the main screen laid out nothing again (the plans list opened blank)
        host.step("tap BottomMenu_Overview_Item");
        host.step("wait 2");
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            Robolectric.setupService(AppFirebaseMessagingService.class).onMessageReceived(
                    SystemJobsTest.push(beanContext, "Entity_BudgetPlan", planId.toString(), null));
        } finally {
            beanContext.close();
        }
        host.step("wait 2");
        menuItem(host, "Plans");
        screen = host.screen();
        assertTrue(screen, screen.contains("ListItem_BudgetPlan_Name com.google.android.material.textview.MaterialTextView \"" + name + "\""));
        host.step("tap " + name);
        host.step("wait 1");
        assertTrue(host.top() instanceof BudgetPlanActivity);
        screen = host.screen();
        assertTrue(screen, screen.contains("Fragment_ViewBudgetPlan_Name com.google.android.material.textview.MaterialTextView \"" + name + "\""));
    }

    /** Saves the plan with the id, for the active budget and the dates, on the server, as another device of the user would. */
    private void savePlan(String user, ID id, LocalDate start, LocalDate end) throws Exception {
        SaveBudgetPlanRequestModel request = new SaveBudgetPlanRequestModel();
        request.save_model = new BudgetPlanModel();
        request.save_model.id = id;
        request.save_model.budget_id = activeBudgetId();
        request.save_model.start_date = start;
        request.save_model.end_date = end;
        request.save_model.start_time = start.toDateTimeAtStartOfDay();
        request.save_model.end_time = end.plusDays(1).toDateTimeAtStartOfDay();
        request.save_model.is_actual = true;
        Users.post("v1/Budget/SaveBudgetPlan", request.serializeToJson(), Users.token(user));
    }

    private ID activeBudgetId() throws Exception {
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            return beanContext.getBusinessService().getActiveBudgetId();
        } finally {
            beanContext.close();
        }
    }

    /** The default interval is this month; an end before the start pulls the start back; Create saves, sends and opens the plan. */
    @Test
    public void createPlan() throws Exception {
        AppHost host = Users.loggedIn("j27@example.com");
        menuItem(host, "Plans");
        host.step("tap New plan");
        LocalDate today = LocalDate.now();
        LocalDate earlier = today.withDayOfMonth(1).minusDays(3);
        host.step("tap Dialog_NewBudgetPlan_EndDate");
        host.step("date " + earlier);
        host.step("tap Dialog_DateChooser_Btn_Ok");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Dialog_NewBudgetPlan_StartDate com.google.android.material.textview.MaterialTextView \"" + DateUtil.formatDate(app, earlier) + "\""));
        host.step("tap Dialog_NewBudgetPlan_CurrentMonthBtn");
        host.step("tap Dialog_NewBudgetPlan_Btn_Create");
        host.step("wait 2");
        assertTrue(host.top() instanceof BudgetPlanActivity);
        List<BudgetPlanInfo> plans = plans();
        assertEquals(1, plans.size());
        assertEquals(today.withDayOfMonth(1), plans.get(0).getStartDate());
        assertEquals(today.dayOfMonth().withMaximumValue(), plans.get(0).getEndDate());
        assertTrue(sent("Budget/SaveBudgetPlan") > 0);
    }

    /** Creates this month's plan from the plans list and leaves the host on it. */
    private static void newPlan(AppHost host) throws Exception {
        menuItem(host, "Plans");
        host.step("tap New plan");
        host.step("tap Dialog_NewBudgetPlan_Btn_Create");
        host.step("wait 2");
    }

    /** Types an amount on the app's number keyboard into the number field with the id, and confirms it. */
    private static void enterAmount(AppHost host, String field, String digits) throws Exception {
        host.step("tap " + field);
        for (char c : digits.toCharArray()) {
            host.step("tap " + new String[] {"Widget_NumberKeyboard_X2Y4", "Widget_NumberKeyboard_X2Y3", "Widget_NumberKeyboard_X3Y3",
                "Widget_NumberKeyboard_X4Y3", "Widget_NumberKeyboard_X2Y2", "Widget_NumberKeyboard_X3Y2", "Widget_NumberKeyboard_X4Y2",
                "Widget_NumberKeyboard_X2Y1", "Widget_NumberKeyboard_X3Y1", "Widget_NumberKeyboard_X4Y1"}[c - '0']);
        }
        host.step("tap Overlay_NumberKeyboard_BtnAction");
        host.step("wait 1");
    }

    /** The expense total per currency of the only plan, as saved. */
    private BigDecimal expenseTotal() throws Exception {
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            ID planId = beanContext.getBusinessService().getPlansForBudget(beanContext.getBusinessService().getActiveBudgetId()).get(0).getId();
            List<BudgetPlanAmountInfo> amounts = beanContext.getBusinessService().getBudgetPlanAmounts(planId, 1);
            return amounts.isEmpty() ? null : amounts.get(0).getAmount();
        } finally {
            beanContext.close();
        }
    }

    /** The expense total is set; the end date moves; reset clears the total; delete drops the plan; all sent. */
    @Test
    public void viewAndEditPlan() throws Exception {
        AppHost host = Users.loggedIn("j28@example.com");
        newPlan(host);
        host.step("tap Plan expenses");
        enterAmount(host, "Fragment_Planning_TotalAmount_PlannedValue", "300");
        assertEquals(0, new BigDecimal("300").compareTo(expenseTotal()));
        host.step("back");
        host.step("wait 1");

        LocalDate end = LocalDate.now().dayOfMonth().withMaximumValue().plusDays(10);
        host.step("tap Fragment_ViewBudgetPlan_EndDate");
        host.step("date " + end);
        host.step("tap Dialog_DateChooser_Btn_Ok");
        host.step("wait 1");
        assertEquals(end, plans().get(0).getEndDate());
        String screen = host.screen();
        assertTrue(screen, screen.contains(DateUtil.formatDate(app, end)));

        host.step("tap Fragment_ViewBudgetPlan_Btn_Expenses_More");
        host.step("tap Reset");
        host.step("tap DialogResetPlanConfirmation_Reset");
        host.step("wait 12");
        BigDecimal total = expenseTotal();
        assertTrue(String.valueOf(total), total == null || total.signum() == 0);
        assertTrue(sent("Budget/SaveBudgetPlanAmount") > 0);

        host.step("menu Fragment_ViewBudgetPlan_Delete");
        host.step("tap Dialog_DeleteBudgetPlan_Btn_Delete");
        host.step("wait 2");
        assertTrue(plans().isEmpty());
        assertTrue(sent("Budget/SaveBudgetPlan") >= 3);
    }

    /** A currency added to the user's list gets a line in the plan's expense totals, and loses it again when removed. */
    @Test
    public void planTotalsFollowTheUsersCurrencies() throws Exception {
        AppHost host = Users.loggedIn("j28cur@example.com");
        newPlan(host);
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            int euro = 0;
            for (Currency currency : beanContext.getDatabaseService().getDictionariesService().getAllCurrencies()) {
                if ("EUR".equals(currency.code)) euro = currency.id;
            }
            beanContext.getBusinessService().addUserCurrency(euro);
            host.step("tap Plan expenses");
            host.step("back");
            host.step("wait 1");
            ViewGroup table = host.top().findViewById(R.id.Fragment_ViewBudgetPlan_TableExpenses);
            assertEquals(3, table.getChildCount());
            beanContext.getBusinessService().removeUserCurrency(euro);
            host.step("tap Plan expenses");
            host.step("back");
            host.step("wait 1");
            assertEquals(2, table.getChildCount());
        } finally {
            beanContext.close();
        }
    }

    /** Enters a Groceries amount for the plan on the screen, from its expenses list, and comes back to the plan. */
    private static void planGroceries(AppHost host, String amount) throws Exception {
        host.step("tap Plan expenses");
        host.step("tap Food");
        host.step("tap Groceries");
        host.step("wait 1");
        enterAmount(host, "Fragment_Planning_TotalAmount_PlannedValue", amount);
        host.step("back");
        host.step("back");
        host.step("wait 1");
    }

    /** A category's amount entered on its own screen counts in the plan's planned expenses; saved and sent; its transactions open. */
    @Test
    public void planPerCategory() throws Exception {
        AppHost host = Users.loggedIn("j29@example.com");
        newPlan(host);
        host.step("tap Plan expenses");
        host.step("tap Food");
        host.step("tap Groceries");
        host.step("wait 1");
        enterAmount(host, "Fragment_Planning_TotalAmount_PlannedValue", "120");
        host.step("tap Fragment_EditBudgetItemAmounts_TransactionsList");
        host.step("wait 1");
        host.step("back");
        host.step("back");
        host.step("back");
        host.step("wait 12");
        String screen = host.screen();
        assertTrue(screen, screen.contains("\"$120\""));
        assertTrue(sent("Budget/SaveBudgetPlanItemAmount") > 0);
    }

    /** Saves a Groceries expense of 450 from Cash on the server, as another device of the user would. */
    private void postExpense(String user, String id, DateTime when) throws Exception {
        BudgetTransactionModel expense = new BudgetTransactionModel();
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            expense.budget_id = beanContext.getBusinessService().getActiveBudgetId();
            for (BudgetItem item : beanContext.getDatabaseService().getBudgetItemsService().getBudgetItems(expense.budget_id, 1, false)) {
                if ("Groceries".equals(item.name)) expense.budget_item_id = item.id;
            }
            for (Account account : beanContext.getDatabaseService().getAccountService().getAllAccounts()) {
                if ("Cash".equals(account.name)) {
                    expense.account_id = account.id;
                    expense.account_currency_id = expense.value_currency_id = account.currencyId;
                }
            }
        } finally {
            beanContext.close();
        }
        expense.id = ID.fromString(id);
        expense.transaction_kind_id = BudgetTransactionKind.COST;
        expense.status_id = BudgetTransactionStatus.PERFORMED;
        expense.perform_date = expense.creation_time = when;
        expense.transaction_value = new BigDecimal("450");
        expense.balance_change_amount = new BigDecimal("-450");
        SaveTransactionRequestModel request = new SaveTransactionRequestModel();
        request.save_model = expense;
        Users.post("v1/Transactions/SaveTransaction", request.serializeToJson(), Users.token(user));
    }

    /** Auto: a Groceries expense made on another device this month, loaded by the plan's refresh, gives the auto-plan; applied, shown and sent. */
    @Test
    public void autoPlan() throws Exception {
        AppHost host = Users.loggedIn("j30auto@example.com");
        postExpense("j30auto@example.com", "7-7-7-30", DateTime.now());
        newPlan(host);
        AccountJobsTest.pull(host, R.id.Fragment_ViewBudgetPlan_SwipeRefreshLayout);
        host.step("tap Fragment_ViewBudgetPlan_Btn_Auto");
        host.step("wait 1");
        host.step("tap Dialog_AutoPlanning_BtnApply");
        host.step("wait 12");
        String screen = host.screen();
        assertTrue(screen, screen.contains("\"$450\""));
        assertTrue(sent("Budget/SaveBudgetPlanItemAmount") > 0);
    }

    /** The plan's start moved a month back on another device: its refresh loads the expenses of the new interval. */
    @Test
    public void refreshFollowsThePlansNewDates() throws Exception {
        AppHost host = Users.loggedIn("j30dates@example.com");
        newPlan(host);
        LocalDate start = LocalDate.now().withDayOfMonth(1).minusMonths(1);
        LocalDate end = LocalDate.now().dayOfMonth().withMaximumValue();
        savePlan("j30dates@example.com", plans().get(0).getId(), start, end);
        postExpense("j30dates@example.com", "7-7-7-31", start.plusDays(3).toDateTimeAtStartOfDay().plusHours(12));
        AccountJobsTest.pull(host, R.id.Fragment_ViewBudgetPlan_SwipeRefreshLayout);
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains("\"$450\""));
    }

    /** Next month's plan copies this month's amounts from the copy chooser; applied, shown and sent. */
    @Test
    public void copyPlan() throws Exception {
        AppHost host = Users.loggedIn("j30@example.com");
        newPlan(host);
        planGroceries(host, "450");
        host.step("back");
        host.step("wait 1");
        host.step("tap New plan");
        host.step("tap Dialog_NewBudgetPlan_NextMonthBtn");
        host.step("tap Dialog_NewBudgetPlan_Btn_Create");
        host.step("wait 2");
        host.step("tap Fragment_ViewBudgetPlan_Btn_Copy");
        host.step("wait 1");
        host.step("pick Dialog_ChoosePlanForCopy_ListView " + new PlanDateInstance(app, LocalDate.now().withDayOfMonth(1), LocalDate.now().dayOfMonth().withMaximumValue()).formatName());
        host.step("wait 2");
        host.step("tap Dialog_AutoPlanning_BtnApply");
        host.step("wait 12");
        String screen = host.screen();
        assertTrue(screen, screen.contains("\"$450\""));
        assertTrue(sent("Budget/SaveBudgetPlanItemAmount") >= 2);
    }
}
