package com.pellalix.budget.app.ui.activities.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.fragments.friends.Friends;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Account jobs through the screens, from the main screen's menu, against the backend stand-in.
 */
@RunWith(AppRunner.class)
public class AccountJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in and opens My accounts from the side menu. */
    private static AppHost accounts(String address) throws Exception {
        AppHost host = Users.loggedIn(address);
        if (host.screen().contains("btnClose")) host.step("tap btnClose"); // the first-run hint, when it shows
        host.step("tap BottomMenu_OpenSideMenu_Item");
        host.step("tap MainMenu_Item_MyAccounts");
        host.step("wait 2");
        return host;
    }

    /** A user's pull on a list: the refresh listener of the swipe layout with this id. */
    public static void pull(AppHost host, int swipeLayoutId) throws Exception {
        SwipeRefreshLayout layout = host.top().findViewById(swipeLayoutId);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
        host.step("wait 2");
    }

    static int calls(String path) throws Exception {
        int n = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8)) {
            if (line.contains("POST /" + path + " -> 200")) n++;
        }
        return n;
    }

    private Account account(String name) throws Exception {
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            for (Account a : beanContext.getDatabaseService().getAccountService().getAllAccounts()) {
                if (name.equals(a.name)) return a;
            }
            return null;
        } finally {
            beanContext.close();
        }
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** The list shows each account's balance, the summary the total; a pull loads an account added elsewhere. */
    @Test
    public void browseAccounts() throws Exception {
        AppHost host = accounts("j13@example.com");
        String screen = host.screen();
        assertTrue(screen, screen.contains("ListItem_Account_Name com.google.android.material.textview.MaterialTextView \"Cash\""));
        assertTrue(screen, screen.contains("\"$100.00\"") && screen.contains("\"$250.00\""));
        assertTrue(screen, screen.contains("\"All accounts\"") && screen.contains("\"$350.00\""));

        // The same user adds an account on another device.
        String token = Users.token("j13@example.com");
        String currency = field(Users.post("v1/Accounts/GetAccounts", "{}", token), "currency_id");
        Users.post("v1/Accounts/SaveAccount", "{\"id\":\"1-2-3-4\",\"name\":\"Travel\",\"icon_id\":1,\"currency_id\":" + currency
                + ",\"balance_limit\":\"0\",\"is_active\":true,\"initial_balance\":\"30\"}", token);
        pull(host, R.id.swipeRefreshLayout);
        screen = host.screen();
        assertTrue(screen, screen.contains("\"Travel\"") && screen.contains("\"$30.00\""));
        assertTrue(screen, screen.contains("\"$380.00\"")); // the summary tab counts it at once
        // The totals are counted again when the screen comes back.
        host.step("tap Travel");
        host.step("back");
        screen = host.screen();
        assertTrue(screen, screen.contains("\"$380.00\""));
    }

    /** Currency, name, initial balance and icon make an account that the list shows and the stand-in returns. */
    @Test
    public void createAccount() throws Exception {
        AppHost host = accounts("j14@example.com");
        host.step("tap newAccountButton");
        host.step("wait 1");
        host.step("tap USD");
        host.step("wait 1");
        host.step("type Fragment_AccountWizard_NameAndAmount_Name Savings");
        host.step("tap Fragment_AccountWizard_NameAndAmount_InitialBalance");
        host.step("tap 4");
        host.step("tap 0");
        host.step("tap Overlay_NumberKeyboard_BtnAction");
        host.step("tap Fragment_AccountWizard_NameAndAmount_Icon");
        host.step("tap Icon");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("wait 2");

        String screen = host.screen();
        assertTrue(screen, screen.contains("\"Savings\"") && screen.contains("\"$40.00\""));
        Account saved = account("Savings");
        assertEquals(0, new BigDecimal("40").compareTo(saved.balance));
        String server = Users.post("v1/Accounts/GetAccountById", "{\"account_id\":\"" + saved.id + "\"}", Users.token("j14@example.com"));
        assertEquals(server, "Savings", field(server, "name"));
        assertEquals(server, 0, new BigDecimal("40").compareTo(new BigDecimal(field(server, "balance"))));
    }

    /** An account's screen shows balance, limit, owner and access; a pull reloads it from the server. */
    @Test
    public void viewAccount() throws Exception {
        AppHost host = accounts("j15@example.com");
        host.step("tap Cash");
        host.step("wait 1");
        String screen = host.screen();
        assertTrue(screen, screen.contains("balance com.google.android.material.textview.MaterialTextView \"$100.00\""));
        assertTrue(screen, screen.contains("ownerName com.google.android.material.textview.MaterialTextView \"Jo "));
        assertTrue(screen, screen.contains("balanceLimit com.google.android.material.textview.MaterialTextView \"$0\""));
        assertTrue(screen, screen.contains("noPermissionsHint"));

        int before = calls("v1/Accounts/GetAccountById");
        pull(host, R.id.swipeRefresh);
        assertEquals(before + 1, calls("v1/Accounts/GetAccountById"));
    }

    /** Name, balance limit and "show available balance" are changed, saved and sent. */
    @Test
    public void editAccount() throws Exception {
        AppHost host = accounts("j16@example.com");
        host.step("tap Cash");
        host.step("wait 1");
        host.step("tap btnChangeName");
        host.step("type Dialog_ChangeAccountName_EnterAccountEditText Wallet");
        host.step("tap Dialog_ChangeAccountName_Btn_Ok");
        host.step("tap btnChangeBalanceLimit");
        host.step("tap Widget_BalanceSelectorView_Radio_MinimumBalance");
        host.step("type Widget_BalanceSelectorView_MinimumBalance_EditText 20");
        host.step("tap Dialog_ChangeAccountName_Btn_Ok");
        host.step("wait 1");
        int settings = calls("v1/UserSettings/SaveUserSettings");
        host.step("tap swShowAvailableBalance");
        host.step("wait 2");

        String screen = host.screen();
        assertTrue(screen, screen.contains("nameLarge com.google.android.material.textview.MaterialTextView \"Wallet\""));
        assertTrue(screen, screen.contains("availableBalance com.google.android.material.textview.MaterialTextView \"$80.00\""));
        Account saved = account("Wallet");
        assertEquals(0, new BigDecimal("20").compareTo(saved.balanceLimit));
        String server = Users.post("v1/Accounts/GetAccountById", "{\"account_id\":\"" + saved.id + "\"}", Users.token("j16@example.com"));
        assertEquals(server, "Wallet", field(server, "name"));
        assertEquals(server, 0, new BigDecimal("20").compareTo(new BigDecimal(field(server, "balance_limit"))));
        assertTrue(calls("v1/UserSettings/SaveUserSettings") > settings);
    }

    /** A deleted account leaves the list and the server marks it inactive; restoring it brings it back. */
    @Test
    public void deleteAndRestoreAccount() throws Exception {
        AppHost host = accounts("j17@example.com");
        host.step("tap Cash");
        host.step("wait 1");
        host.step("tap btnDeleteAccount");
        host.step("tap Dialog_DeleteAccount_Btn_Delete");
        host.step("wait 2");
        Account cash = account("Cash");
        assertFalse(cash.isActive);
        String token = Users.token("j17@example.com");
        assertEquals("false", field(Users.post("v1/Accounts/GetAccountById", "{\"account_id\":\"" + cash.id + "\"}", token), "is_active"));
        String screen = host.screen();
        assertFalse(screen, screen.contains("\"Cash\""));

        host.step("menu Fragment_AccountList_ShowNotActive");
        host.step("tap Cash");
        host.step("wait 1");
        host.step("tap btnRestoreAccount");
        host.step("wait 2");
        assertTrue(account("Cash").isActive);
        assertEquals("true", field(Users.post("v1/Accounts/GetAccountById", "{\"account_id\":\"" + cash.id + "\"}", token), "is_active"));
    }

    /** In the open balance-correction wizard: the real balance typed on its keyboard, recorded as a correction. */
    private static void correctTo(AppHost host, String digits) throws Exception {
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("tap Fragment_BalanceCorrectionWizard_FillBalance_Value");
        for (char digit : digits.toCharArray()) host.step("tap " + digit);
        host.step("tap Overlay_NumberKeyboard_BtnAction");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("tap Fragment_BalanceCorrectionWizard_Variants_Correction");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("tap Dialog_BalanceCorrectionConfirmation_Btn_DoCorrection");
    }

    /**
     * The wizard loads the balance, takes the real one and records a correction transaction, which the open account
     * screen shows (also when another account was corrected before); asked again,
     * "add a transaction" opens the transaction wizard for the difference.
     */
    @Test
    public void correctBalance() throws Exception {
        AppHost host = accounts("j18@example.com");
        // Card's balance is corrected first, so Cash's screen is not the first account screen the app shows
        host.step("tap Card");
        host.step("wait 1");
        host.step("tap btnFixBalance");
        host.step("wait 2");
        correctTo(host, "300");
        host.step("back");
        host.step("tap Cash");
        host.step("wait 1");
        int loads = calls("v1/Accounts/GetAccountById");
        host.step("tap btnFixBalance");
        host.step("wait 2");
        assertTrue(calls("v1/Accounts/GetAccountById") > loads);
        correctTo(host, "120");
        assertEquals(0, new BigDecimal("120").compareTo(account("Cash").balance));
        // The open account screen shows the new balance after a wait, whether or not the sync's answer came before it reloaded.
        host.step("wait 1");
        String screen = host.screen();
        assertTrue(calls("v1/Transactions/SaveTransaction") > 0);
        assertTrue(screen, screen.contains("activity com.pellalix.budget.app.ui.activities.account.ViewAccountActivity"));
        assertTrue(screen, screen.contains("balance com.google.android.material.textview.MaterialTextView \"$120.00\""));
        Account cash = account("Cash");
        String server = Users.post("v1/Accounts/GetAccountById", "{\"account_id\":\"" + cash.id + "\"}", Users.token("j18@example.com"));
        assertEquals(server, 0, new BigDecimal("120").compareTo(new BigDecimal(field(server, "balance"))));

        host.step("tap btnFixBalance");
        host.step("wait 2");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("tap Fragment_BalanceCorrectionWizard_FillBalance_Value");
        host.step("tap 9");
        host.step("tap 0");
        host.step("tap Overlay_NumberKeyboard_BtnAction");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        // after a third correction a fourth is refused, with an OK
        BeanContext beanContext = BeanContext.getInstance(app);
        beanContext.getBusinessService().doBalanceCorrection(cash.id, BigDecimal.ONE);
        beanContext.getBusinessService().doBalanceCorrection(cash.id, BigDecimal.ONE.negate());
        beanContext.close();
        host.step("tap Fragment_BalanceCorrectionWizard_Variants_Correction");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("tap Dialog_BalanceCorrectionConfirmation_Btn_Ok");
        host.step("tap Fragment_BalanceCorrectionWizard_Variants_Transaction");
        host.step("tap Widget_PreNextLayout_Btn_Next");
        host.step("wait 1");
        screen = host.screen();
        // (the transaction wizard itself then sends an unpaid user on to the subscription screen)
        assertTrue(screen, screen.contains("> AccountBalanceCorrectionWizardActivity > TransactionWizardActivity"));
    }

    /** The owner lets a friend view the account; it is saved, sent, and the friend gets it from the stand-in. */
    @Test
    public void shareAccount() throws Exception {
        Users.registerVerified("j19@example.com", "Jo");
        Users.registerVerified("j19friend@example.com", "Ann");
        Friends.befriend("j19@example.com", "j19friend@example.com", true);

        AppHost host = accounts("j19@example.com");
        host.step("tap Cash");
        host.step("wait 1");
        host.step("tap btnManagePermissions");
        host.step("wait 2");
        host.step("tap Ann");
        host.step("tap account_permission_View");
        host.step("tap Fragment_EditUserToAccountPermissions_Btn_Ok");
        host.step("wait 2");
        assertTrue(calls("v1/Accounts/SaveAccountPermission") > 0);
        host.step("back");
        host.step("wait 1");
        String screen = host.screen();
        assertFalse(screen, screen.contains("noPermissionsHint"));
        assertTrue(screen, screen.contains("Ann"));
        String seen = Users.post("v1/Accounts/GetAccounts", "{}", Users.token("j19friend@example.com"));
        assertTrue(seen, seen.contains("\"Cash\""));
    }
}
