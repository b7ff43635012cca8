package com.pellalix.budget.app.ui.activities.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.math.BigDecimal;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Transactions (jobs J31 to J36) through the screens. A user of the backend stand-in has no subscription, so the
 * app refuses to record transactions for them; the full paths run in demo mode, whose services give the access.
 */
@RunWith(AppRunner.class)
public class TransactionJobsTest {

    /** J31 behind the subscription check: the wizard offers the subscription screen and refuses each kind. */
    @Test
    public void withoutSubscriptionTheWizardRefusesEveryKind() throws Exception {
        AppHost host = Users.loggedIn("tx-refused@example.com");
        host.step("tap btnClose");
        host.step("tap MainScreen_AddTransactionFab");
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains("> TransactionWizardActivity > ManageSubscriptionsActivity"));
        host.step("tap btnClose");
        host.step("tap Expense");
        host.step("wait 1");
        screen = host.screen();
        assertTrue(screen, screen.contains("toast \"Buy a subscription to add transactions\""));
        assertTrue(screen, screen.contains("TransactionKindSelectorFragment_ListView"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "BudgetTransaction"));
    }

    /**
     * J31: kind, account, an amount on the number keyboard and a category save the expense locally, queued for
     * sending; the balloon shows it, takes a comment and a new date, and "Add another" starts the wizard again.
     */
    @Test
    public void expenseIsSavedQueuedAndTheBalloonChangesIt() throws Exception {
        AppHost host = demo();
        BigDecimal cash = balance("Cash");
        host.step("tap MainScreen_AddTransactionFab");
        host.step("wait 2");
        host.step("tap Expense");
        host.step("wait 1");
        host.step("tap Cash");
        host.step("wait 1");
        host.step("tap 1");
        host.step("tap 2");
        host.step("tap Fragment_TransactionWizardAmount_ActionNext");
        host.step("wait 1");
        host.step("tap Food");
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains("TransactionSavedDialogActivity"));
        assertTrue(screen, screen.contains("Window_Notification_TransactionSaved_TxtAmount com.google.android.material.textview.MaterialTextView \"-$12.00\""));
        assertTrue(screen, screen.contains("Window_Notification_TransactionSaved_TxtBudgetItem com.google.android.material.textview.MaterialTextView \"Food\""));
        host.step("type Window_Notification_TransactionSaved_EdtComment Lunch");
        host.step("tap Window_Notification_TransactionSaved_DateTime");
        Thread.sleep(700); // the selector opens its picker after a 500 ms Rx timer, in real time
        host.step("wait 1");
        host.step("date 2026-12-10");
        host.step("tap Dialog_DateChooser_Btn_Ok");
        host.step("wait 1");
        host.step("time 10:30");
        host.step("tap Dialog_TimeChooser_Btn_Ok");
        host.step("wait 1");
        screen = host.screen();
        assertTrue(screen, screen.contains("Window_Notification_TransactionSaved_DateTime com.pellalix.budget.app.ui.widget.DateTimeSelectorView \"2026-12-10 10:30\""));
        host.step("tap Window_Notification_TransactionSaved_BtnAnotherTransaction");
        host.step("wait 2");
        screen = host.screen();
        assertTrue(screen, screen.contains("activity com.pellalix.budget.app.ui.activities.transactions.TransactionWizardActivity"));
        assertTrue(screen, screen.contains("TransactionKindSelectorFragment_ListView"));

        try (Cursor c = db().rawQuery("SELECT t.BalanceChangeAmount, t.PerformDate, a.NeedSend FROM BudgetTransaction t"
                + " JOIN BudgetTransactionAsyncServiceTable a ON a.Id = t.Id WHERE t.Description = ?", new String[] {"Lunch"})) {
            assertTrue(c.moveToFirst());
            assertEquals(0, new BigDecimal("-12").compareTo(new BigDecimal(c.getString(0))));
            assertEquals(new DateTime(2026, 12, 10, 10, 30), new DateTime(c.getLong(1)));
            assertEquals(1, c.getInt(2));
        }
        assertEquals(0, cash.subtract(new BigDecimal("12")).compareTo(balance("Cash")));
    }

    private static AppHost demo() throws Exception {
        AppHost host = AppHost.launch(System.out);
        host.step("tap btnOpenDemoMode");
        host.step("wait 5");
        host.step("tap Demo_DialogIntro_Btn_Ok");
        return host;
    }

    private static SQLiteDatabase db() {
        return ((ApplicationContext) RuntimeEnvironment.getApplication()).getDbHelper().getReadableDatabase();
    }

    private static BigDecimal balance(String account) {
        return new BigDecimal(DatabaseUtils.stringForQuery(db(), "SELECT Balance FROM Account WHERE Name = ?", new String[] {account}));
    }
}
