package com.pellalix.budget.app.ui.fragments.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.ui.activities.planning.BudgetPlanActivity;
import com.pellalix.budget.app.ui.activities.planning.BudgetPlanItemsActivity;
import com.pellalix.budget.app.ui.activities.settings.subscriptions.ManageSubscriptionsActivity;
import com.pellalix.budget.app.ui.activities.transactions.TransactionEditorActivity;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main screen's overview: its pages and cards, and the invitations on its Today page.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "h1400dp")
public class OverviewJobsTest {

    private final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();

    /**
     * The overview of the demo budget has the Today page and one page per active plan, its cards
     * show the plans' amounts and the last transactions, and the cards open their
     * screens.
     */
    @Test
    public void overviewPagesAndCardsOpenTheirScreens() throws Exception {
        AppHost host = AppHost.launch(System.out);
        host.step("tap btnOpenDemoMode");
        host.step("wait 5");
        host.step("tap Demo_DialogIntro_Btn_Ok");
        BeanContext beanContext = BeanContext.getInstance(app);
        BusinessService business = beanContext.getBusinessService();
        List<BudgetPlanInfo> plans = business.getActivePlans(business.getActiveBudgetId());
        beanContext.close();
        assertFalse(plans.isEmpty());

        String screen = host.screen();
        assertEquals(screen, plans.size() + 1, count(screen, "TabLayout$TabView desc="));
        assertTrue(screen, screen.contains("TabLayout$TabView desc=\"" + app.getString(R.string.Day_Today) + "\""));
        assertTrue(screen, screen.contains("btnEditPlan "));
        assertTrue(screen, screen.contains("btnEditPlanItems "));
        assertTrue(screen, screen.contains("ListItem_Transaction_Root "));

        host.step("tap btnEditPlan");
        assertTrue(host.top() instanceof BudgetPlanActivity);
        host.step("back");
        host.step("tap btnEditPlanItems");
        assertTrue(host.top() instanceof BudgetPlanItemsActivity);
        host.step("back");
        host.step("tap ListItem_Transaction_Root");
        assertTrue(host.top() instanceof TransactionEditorActivity);
        host.step("back");
        // A plan item opens its page (its progress above its transactions) over the overview.
        host.step("tap budgetItem");
        screen = host.screen();
        assertTrue(screen, screen.contains("transactionsList ") && !screen.contains("overviewTabs "));
        host.step("back");
        assertTrue(host.screen().contains("overviewTabs "));
    }

    /**
     * A new user's overview first shows the add-transaction overlay; once it is closed (and
     * stored as shown) the invitation the rules pick appears: with the stand-in's refused billing,
     * the expired subscription card, whose Buy opens subscription management and dismisses it for good.
     */
    @Test
    public void overlayThenInvitation() throws Exception {
        AppHost host = Users.loggedIn("j11@example.com");
        String overlay = "Add a transaction with the + button";
        assertTrue(host.screen().contains(overlay));
        host.step("tap btnClose");
        host.step("wait 3");
        String screen = host.screen();
        assertFalse(screen, screen.contains(overlay));
        String expired = app.getString(R.string.SubscriptionExpired_TextSubscription);
        assertTrue(screen, screen.contains(expired));
        BeanContext beanContext = BeanContext.getInstance(app);
        assertTrue(beanContext.getBusinessService().isAddTransactionGuideShown());
        assertTrue(beanContext.getBusinessService().getSubscriptionExpiredNotificationSettings().canShow());

        host.step("tap btnAccept");
        host.step("wait 1");
        assertTrue(host.top() instanceof ManageSubscriptionsActivity);
        assertFalse(beanContext.getBusinessService().getSubscriptionExpiredNotificationSettings().canShow());
        beanContext.close();
        host.step("back");
        host.step("wait 3");
        screen = host.screen();
        assertFalse(screen, screen.contains(expired));
    }

    private static int count(String text, String what) {
        int n = 0;
        for (int i = text.indexOf(what); i >= 0; i = text.indexOf(what, i + 1)) n++;
        return n;
    }
}
