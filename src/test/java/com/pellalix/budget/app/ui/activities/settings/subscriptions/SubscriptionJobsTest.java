package com.pellalix.budget.app.ui.activities.settings.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Store;
import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.activities.account.AccountJobsTest;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.ui.activities.transactions.TransactionWizardActivity;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The subscription screen and the access gates, from the launcher against the backend stand-in (a licence server that
 * always refuses: no trial, no access) and the billing stand-in (unpaid, its products from its own catalogue;
 * in one test, test code pays).
 */
@RunWith(AppRunner.class)
public class SubscriptionJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void emptyTheStore() {
        Store.clear();
    }

    /**
     * The screen from the drawer: the server's status, its products priced by billing, the promo pages
     * turning, and how to cancel (settings' row to it is SettingsJobsTest's).
     */
    @Test
    public void subscriptionScreen() throws Exception {
        AppHost host = Users.loggedIn("subs-screen@example.com");
        host.step("tap btnClose");
        host.step("tap BottomMenu_OpenSideMenu_Item");
        host.step("tap MainMenu_Item_ManageSubscription");
        host.step("wait 2");
        assertTrue(host.top() instanceof ManageSubscriptionsActivity);
        String screen = host.screen();
        assertTrue(screen, screen.contains("statusTitle com.google.android.material.textview.MaterialTextView \""
                + app.getString(R.string.Fragment_ManageSubscriptions_Status_NoAccess) + "\""));
        assertTrue(screen, screen.contains("\"Monthly subscription\"") && screen.contains("\"$1.99/month\""));
        // the server lists three products and the billing stand-in's catalogue prices all three
        assertEquals(3, ((RecyclerView) host.top().findViewById(R.id.productList)).getAdapter().getItemCount());
        ViewPager promo = host.top().findViewById(R.id.promoViewPager);
        assertEquals(0, promo.getCurrentItem());
        host.step("wait 6");
        assertNotEquals(0, promo.getCurrentItem());

        host.step("tap btnHowToCancel");
        assertTrue(host.screen().contains("\"Open the Google Play Store, go to Payments and subscriptions"));
        host.step("tap btnClose");
        assertFalse(host.screen().contains("Open the Google Play Store"));
    }

    /** Buying: the purchase flow runs through the billing stand-in and ends unpaid; nothing is activated, the status stays. */
    @Test
    public void buyingEndsUnpaid() throws Exception {
        AppHost host = Users.loggedIn("subs-buy@example.com");
        host.step("tap btnClose");
        host.step("tap BottomMenu_OpenSideMenu_Item");
        host.step("tap MainMenu_Item_ManageSubscription");
        host.step("wait 2");
        host.step("tap Monthly subscription");
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains(app.getString(R.string.Fragment_ManageSubscriptions_Status_NoAccess)));
        assertFalse(screen, screen.contains("existingPurchasesList"));
        assertEquals(0, calls("/v1/Billing/GooglePlay/Activate"));
    }

    /** Buying, billing set to paid by this test: the app sends the activation, the licence server refuses it, the app says so and offers it again. */
    @Test
    public void paidPurchaseIsRefusedByTheServer() throws Exception {
        AppHost host = Users.loggedIn("subs-paid@example.com");
        host.step("tap btnClose");
        host.step("tap BottomMenu_OpenSideMenu_Item");
        host.step("tap MainMenu_Item_ManageSubscription");
        host.step("wait 2");
        Store.paid("subscription_month", BillingClient.SkuType.SUBS);
        host.step("tap Monthly subscription");
        host.step("wait 3");
        assertEquals(1, calls("POST /v1/Billing/GooglePlay/ActivateSubscription -> 200"));
        assertEquals(app.getString(R.string.RemoteException_DefaultErrorMessage), String.valueOf(ShadowToast.getTextOfLatestToast()));
        String screen = host.screen();
        assertTrue(screen, screen.contains(app.getString(R.string.Fragment_ManageSubscriptions_Status_NoAccess)));
        assertTrue(screen, screen.contains("existingPurchasesList") && screen.contains("btnActivate"));
    }

    /**
     * Gates with no access: the overview's card, the drawer's buy item, and the kind selector's header link
     * to the subscription screen (its refusal of each kind is a TransactionJobsTest test).
     */
    @Test
    public void gatesShowNoAccess() throws Exception {
        AppHost host = Users.loggedIn("subs-gates@example.com");
        host.step("tap btnClose");
        host.step("tap BottomMenu_OpenSideMenu_Item");
        String screen = host.screen();
        assertTrue(screen, screen.contains("manageSubscriptionsText com.google.android.material.textview.MaterialTextView \""
                + app.getString(R.string.Settings_Item_SubscriptionsBuy) + "\""));
        host.step("tap BottomMenu_OpenSideMenu_Item");
        host.step("wait 2");
        screen = host.screen();
        assertTrue(screen, screen.contains(app.getString(R.string.SubscriptionExpired_TextSubscription)));

        host.step("tap MainScreen_AddTransactionFab");
        host.step("wait 2");
        host.step("tap btnClose");
        assertTrue(host.top() instanceof TransactionWizardActivity);
        host.step("tap Fragment_TransactionKindSelector_SubscriptionHint_ActionBtn");
        assertTrue(host.top() instanceof ManageSubscriptionsActivity);
    }

    /**
     * The editor's gate: an expense the same user saved on another device comes when the transactions list is pulled to refresh;
     * without access the editor shows it read-only, and its hint opens the subscription screen.
     */
    @Test
    public void editorIsReadOnlyAndLinksToTheSubscriptionScreen() throws Exception {
        AppHost host = Users.loggedIn("subs-editor@example.com");
        host.step("tap btnClose");
        String json;
        try (Cursor c = ((ApplicationContext) app).getDbHelper().getReadableDatabase().rawQuery("SELECT i.BudgetId, i.Id, a.Id,"
                + " a.CurrencyId FROM BudgetItem i, Account a WHERE i.Name = ? AND a.Name = ?", new String[] {"Food", "Cash"})) {
            assertTrue(c.moveToFirst());
            json = "{\"save_model\":{\"id\":\"1-2-3-5\",\"budget_id\":\"" + c.getString(0) + "\",\"budget_item_id\":\""
                    + c.getString(1) + "\",\"account_id\":\"" + c.getString(2) + "\",\"value_currency_id\":" + c.getInt(3)
                    + ",\"perform_date\":\"Timestamp(" + System.currentTimeMillis() + ")\",\"transaction_kind_id\":1,"
                    + "\"status_id\":3,\"transaction_value\":\"12\",\"balance_change_amount\":\"-12\",\"description\":\"Lunch\"}}";
        }
        Users.post("v1/Transactions/SaveTransaction", json, Users.token("subs-editor@example.com"));
        host.step("tap BottomMenu_Transactions_Item");
        host.step("wait 1");
        AccountJobsTest.pull(host, R.id.swipeRefreshLayout);
        // The list reloads once transaction changes have been quiet for 2 s of app time; the account refresh that follows each
        // stored sync answer sends one more change after its own second of real time, which a step's app time can outrun.
        for (long end = System.currentTimeMillis() + 30_000; !host.screen().contains("\"Lunch\"") && System.currentTimeMillis() < end; ) {
            host.step("wait 1");
        }
        host.step("tap Lunch");
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Fragment_TransactionEditor_NoSubscriptionHint com.google.android.material.textview.MaterialTextView \""
                + app.getString(R.string.Fragment_TransactionKindSelector_SubscriptionHint_PaymentRequired) + "\" [clickable]"));
        assertTrue(screen, screen.contains("Widget_AmountEditor_Text com.pellalix.budget.app.ui.widget.numberkeyboard.NumberEditText \"$12\" [disabled"));
        assertFalse(screen, screen.contains("Fragment_EditTransaction_Action_Save"));
        host.step("tap Fragment_TransactionEditor_NoSubscriptionHint");
        assertTrue(host.top() instanceof ManageSubscriptionsActivity);
    }

    private static long calls(String text) throws Exception {
        return Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8).stream()
                .filter(line -> line.contains(text)).count();
    }
}
