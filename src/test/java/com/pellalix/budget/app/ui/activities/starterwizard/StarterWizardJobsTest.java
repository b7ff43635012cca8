/*
 * Drives the starter wizard page by page for a newly logged-in user, then checks what it saved in
 * two places: the business service read through a BeanContext, and the request log file named by
 * the stub.log system property. Each press of Next moves exactly one page, so the taps between
 * them must match the page order (welcome, currencies, budget, accounts, plan, completed). The
 * BeanContext is closed as soon as both lists are read, before any assertion can throw.
 */
package com.pellalix.budget.app.ui.activities.starterwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.businessobjects.info.UserCurrencyInfo;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The starter wizard from Help, through its steps, against the backend stand-in.
 */
@RunWith(AppRunner.class)
public class StarterWizardJobsTest {

    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();

    /**
     * Help opens the starter wizard; a currency added on its currencies step and the current
     * month's plan chosen on its plan step are saved (the plan reaches the stand-in), and finishing
     * returns to the main screen.
     */
    @Test
    public void starterWizardSavesEachStep() throws Exception {
        AppHost host = Users.loggedIn("j8@example.com");
        host.step("tap btnClose");
        host.step("tap BottomMenu_OpenSideMenu_Item");
        host.step("tap MainMenu_Item_Help");
        host.step("tap Help_Item_StarterWizard");
        assertTrue(host.top() instanceof StarterWizardActivity);
        // A positive height means the navigation bar was actually laid out, not just present in
        // the view tree; every Next tap below goes through it.
        assertTrue(host.top().findViewById(R.id.Activity_StarterWizard_PrevNextLayout).getHeight() > 0); // the bar shows
        host.step("tap Widget_PreNextLayout_Btn_Next"); // welcome
        // Tapping EUR in the currency list adds it as a user currency; the next assertion confirms
        // its row appeared on the page.
        host.step("tap EUR");
        assertTrue(host.screen().contains("Fragment_StarterWizard_CurrencyItem_Code com.google.android.material.textview.MaterialTextView \"EUR\""));
        host.step("tap Widget_PreNextLayout_Btn_Next"); // currencies
        host.step("tap Widget_PreNextLayout_Btn_Next"); // budget: the budget from onboarding
        host.step("tap Widget_PreNextLayout_Btn_Next"); // accounts
        host.step("tap Fragment_StarterWizard_Plan_BtnCurrentMonth");
        host.step("tap Widget_PreNextLayout_Btn_Next"); // plan
        host.step("tap Widget_PreNextLayout_Btn_Next"); // completed
        host.step("wait 2");
        String screen = host.screen();
        // The screen dump ends with the activity back stack; finishing must drop the wizard and
        // leave only the launcher and the main activity.
        assertTrue(screen, screen.contains("stack: DefaultLauncherActivity > MainActivity)"));

        BeanContext beanContext = BeanContext.getInstance(app);
        BusinessService business = beanContext.getBusinessService();
        List<String> codes = new ArrayList<>();
        for (UserCurrencyInfo currency : business.getUserCurrencies()) codes.add(currency.getCode());
        // The order is part of the check: USD, the user's currency before the wizard, comes first
        // and the added EUR is appended after it.
        assertEquals("[USD, EUR]", codes.toString());
        List<BudgetPlanInfo> plans = business.getActivePlans(business.getActiveBudgetId());
        beanContext.close();
        assertEquals(1, plans.size());
        // The plan must span the whole current month: for a day in February, start is February 1
        // and end is March 1 minus one day, so the last day of February in leap years too.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        assertEquals(first, plans.get(0).getStartDate());
        assertEquals(first.plusMonths(1).minusDays(1), plans.get(0).getEndDate());
        // The whole log is read as one string; the plan only counts as sent if the backend logged
        // a successful SaveBudgetPlan request.
        String log = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.log"))), StandardCharsets.UTF_8);
        assertTrue(log.contains("POST /v1/Budget/SaveBudgetPlan -> 200"));
    }
}
