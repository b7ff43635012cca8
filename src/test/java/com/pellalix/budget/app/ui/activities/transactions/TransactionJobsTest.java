/*
 * Exercises recording transactions through the screens: one test logs in a backend user without a
 * subscription and checks nothing is written, the rest start in demo mode through demo() and drive
 * the wizard, the saved balloons, the editor and the lists with AppHost.step commands. After the
 * UI steps, each test checks the effects directly in the app's SQLite database through db(): the
 * BudgetTransaction rows, their NeedSend flag in BudgetTransactionAsyncServiceTable, and account
 * balances through balance(). Amounts are compared with BigDecimal.compareTo, so a stored "-12.00"
 * equals an expected "-12". Most waits are in app time; a few Thread.sleep calls cover timers that
 * run in real time.
 */
package com.pellalix.budget.app.ui.activities.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.math.BigDecimal;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Transactions through the screens. A user of the backend stand-in has no subscription, so the
 * app refuses to record transactions for them; the full paths run in demo mode, whose services give the access.
 */
@RunWith(AppRunner.class)
public class TransactionJobsTest {

    /** Behind the subscription check: the wizard offers the subscription screen and refuses each kind. */
    @Test
    public void withoutSubscriptionTheWizardRefusesEveryKind() throws Exception {
        AppHost host = Users.loggedIn("tx-refused@example.com");
        host.step("tap btnClose");
        host.step("tap MainScreen_AddTransactionFab");
        host.step("wait 2");
        String screen = host.screen();
        // The back stack shows the wizard opened the subscription screen on top of itself as soon
        // as it started.
        assertTrue(screen, screen.contains("> TransactionWizardActivity > ManageSubscriptionsActivity"));
        // Closing the subscription screen returns to the wizard's kind selector, where the refused
        // tap is made.
        host.step("tap btnClose");
        host.step("tap Expense");
        host.step("wait 1");
        screen = host.screen();
        assertTrue(screen, screen.contains("toast \"Buy a subscription to add transactions\""));
        assertTrue(screen, screen.contains("TransactionKindSelectorFragment_ListView"));
        // Zero rows proves the refusal happened before anything reached the local database, not
        // only that the UI stayed put.
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "BudgetTransaction"));
    }

    /**
     * Kind, account, an amount on the number keyboard and a category save the expense locally, queued for
     * sending; the balloon shows it, takes a comment and a new date, and "Add another" starts the wizard again.
     */
    @Test
    public void expenseIsSavedQueuedAndTheBalloonChangesIt() throws Exception {
        AppHost host = demo();
        // The balance is captured first because the final check is relative to it, not to a fixed
        // figure.
        BigDecimal cash = balance("Cash");
        host.step("tap MainScreen_AddTransactionFab");
        host.step("wait 2");
        host.step("tap Expense");
        host.step("wait 1");
        host.step("tap Cash");
        host.step("wait 1");
        // Digits go in one key at a time: 1 then 2 makes 12, which the balloon later shows as an
        // expense of -$12.00.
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

        // The row is found by the comment typed in the balloon, so finding it at all proves the
        // balloon's edit was stored; the join reads its send-queue entry.
        try (Cursor c = db().rawQuery("SELECT t.BalanceChangeAmount, t.PerformDate, a.NeedSend FROM BudgetTransaction t"
                + " JOIN BudgetTransactionAsyncServiceTable a ON a.Id = t.Id WHERE t.Description = ?", new String[] {"Lunch"})) {
            assertTrue(c.moveToFirst());
            assertEquals(0, new BigDecimal("-12").compareTo(new BigDecimal(c.getString(0))));
            // PerformDate is stored as epoch milliseconds and compared as a DateTime in the
            // default time zone, matching the 2026-12-10 10:30 picked above.
            assertEquals(new DateTime(2026, 12, 10, 10, 30), new DateTime(c.getLong(1)));
            assertEquals(1, c.getInt(2));
        }
        // The expense lowers Cash by exactly 12: a balance of 100.00 before must read 88.00 after.
        assertEquals(0, cash.subtract(new BigDecimal("12")).compareTo(balance("Cash")));
    }

    /** One amount split over two categories, each part with its amount and comment, is saved at one time and
     * queued; the split balloon shows the total. */
    @Test
    public void splitIsSavedAsAGroupOfParts() throws Exception {
        AppHost host = demo();
        host.step("tap MainScreen_AddTransactionFab");
        host.step("wait 2");
        host.step("tap Expense");
        host.step("wait 1");
        host.step("tap Cash");
        host.step("wait 1");
        // The total is 30; splitting and adding one more part lets a first part of 10 be typed, so
        // the last part holds the remaining 20.
        host.step("tap 3");
        host.step("tap 0");
        host.step("tap Fragment_TransactionWizardAmount_ActionSplit");
        host.step("wait 1");
        host.step("tap Fragment_AmountSplitter_Btn_AddOneMore");
        host.step("wait 1");
        host.step("tap 1");
        host.step("tap 0");
        host.step("tap Fragment_TransactionWizardAmount_ActionNext");
        host.step("wait 1");
        host.step("tap Food");
        host.step("wait 1");
        host.step("type TransactionWizard_AmountSplitter_Item_Comment Bread");
        // Use last part assigns the remaining 20 of the 30 to the next category picked.
        host.step("tap Fragment_AmountSplitter_Btn_UseLastPart");
        host.step("wait 1");
        // the demo's random transactions decide which categories the list shows first: another top-level one
        String categories = host.screen();
        // Names holding a quote or a slash don't match the pattern, so only plain names are
        // candidates.
        java.util.regex.Matcher row = java.util.regex.Pattern.compile("ListItem_Budget_Item_Name \\S+ \"([^\"/]+)\"").matcher(categories);
        String other = null;
        // Stops at the first match, skipping the Most used header and Food, which already holds
        // the first part.
        while (other == null && row.find()) {
            if (!row.group(1).equals("Most used") && !row.group(1).equals("Food")) other = row.group(1);
        }
        // If no candidate was found the failure prints the whole screen dump to show what the list
        // held.
        assertNotNull(categories, other);
        host.step("tap " + other);
        host.step("wait 1");
        String screen = host.screen();
        // A remaining amount of $0 shows the 10 and 20 parts use up the whole 30.
        assertTrue(screen, screen.contains("Fragment_AmountSplitter_RemainingAmount com.google.android.material.textview.MaterialTextView \"$0\""));
        host.step("tap Fragment_AmountSplitter_BtnDone");
        host.step("wait 2");
        screen = host.screen();
        assertTrue(screen, screen.contains("Window_Notification_TransactionSplitSaved_TxtHeader com.google.android.material.textview.MaterialTextView \"Transactions saved: 2\""));
        assertTrue(screen, screen.contains("Window_Notification_TransactionSplitSaved_TxtAmount com.google.android.material.textview.MaterialTextView \"-$30.00\""));

        // Both parts share one PerformDate, so the subquery on the Bread part selects the whole
        // split. The amounts are cast to REAL because as text "-20" would sort above "-10" in
        // descending order; as numbers -10 comes first, then -20.
        try (Cursor c = db().rawQuery("SELECT i.Name, t.BalanceChangeAmount, t.Description, a.NeedSend FROM BudgetTransaction t"
                + " JOIN BudgetItem i ON i.Id = t.BudgetItemId JOIN BudgetTransactionAsyncServiceTable a ON a.Id = t.Id"
                + " WHERE t.PerformDate = (SELECT PerformDate FROM BudgetTransaction WHERE Description = ?)"
                + " ORDER BY CAST(t.BalanceChangeAmount AS REAL) DESC",
                new String[] {"Bread"})) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Food", c.getString(0));
            assertEquals(0, new BigDecimal("-10").compareTo(new BigDecimal(c.getString(1))));
            assertEquals("Bread", c.getString(2));
            assertEquals(1, c.getInt(3));
            c.moveToNext();
            assertEquals(other, c.getString(0));
            assertEquals(0, new BigDecimal("-20").compareTo(new BigDecimal(c.getString(1))));
            assertEquals(1, c.getInt(3));
        }
    }

    /** A transfer is saved as a group of two rows, the balloon shows it, and both balances follow. */
    @Test
    public void transferMovesTheAmountBetweenBothBalances() throws Exception {
        AppHost host = demo();
        BigDecimal cash = balance("Cash");
        BigDecimal card = balance("Salary card");
        host.step("tap MainScreen_AddTransactionFab");
        host.step("wait 2");
        host.step("tap Transfer");
        host.step("wait 1");
        host.step("tap Cash");
        host.step("wait 1");
        host.step("tap 5");
        host.step("tap 0");
        host.step("tap Fragment_TransactionWizardAmount_ActionNext");
        host.step("wait 1");
        host.step("tap Salary card");
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Window_Notification_TransferSaved_TxtAmount com.google.android.material.textview.MaterialTextView \"$50.00\""));
        assertTrue(screen, screen.contains("Window_Notification_TransferSaved_TxtAccountFrom com.google.android.material.textview.MaterialTextView \"Cash\""));
        assertTrue(screen, screen.contains("Window_Notification_TransferSaved_TxtAccountTo com.google.android.material.textview.MaterialTextView \"Salary card\""));

        Thread.sleep(1500); // the balances are recounted after a delay that runs in real time
        host.step("wait 1");
        assertEquals(0, cash.subtract(new BigDecimal("50")).compareTo(balance("Cash")));
        assertEquals(0, card.add(new BigDecimal("50")).compareTo(balance("Salary card")));
        // Both rows of the latest transfer share one creation time and must carry one GroupId
        // between them.
        assertEquals(1, DatabaseUtils.longForQuery(db(), "SELECT COUNT(DISTINCT GroupId) FROM BudgetTransaction"
                + " WHERE GroupType = 1 AND CreationTime = (SELECT MAX(CreationTime) FROM BudgetTransaction)", null));
        // Exactly two queued rows of kinds 5 and 6 are expected, matching the two rows the
        // transfer is saved as.
        assertEquals(2, DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM BudgetTransaction t JOIN BudgetTransactionAsyncServiceTable a"
                + " ON a.Id = t.Id WHERE a.NeedSend = 1 AND t.TransactionKindId IN (5, 6)", null));
    }

    /**
     * The balloon's Edit opens the editor, which cancels and restores the transaction and saves a new amount
     * and comment; another one is deleted after the app's confirmation.
     */
    @Test
    public void editorCancelsRestoresSavesAndDeletes() throws Exception {
        AppHost host = demo();
        // addExpense leaves the saved balloon open for a 12 expense on Food, so the next step can
        // type into it.
        addExpense(host, "Cash", "12", "Food");
        // The comment becomes the description edited() looks rows up by.
        host.step("type Window_Notification_TransactionSaved_EdtComment Edited");
        host.step("tap Window_Notification_TransactionSaved_BtnEdit");
        host.step("wait 2");
        host.step("menu Fragment_EditTransaction_Action_Cancel");
        host.step("wait 1");
        // StatusId comes back as text: 4 after cancelling, then 3 again after restoring.
        assertEquals("4", edited("StatusId"));
        host.step("menu Fragment_EditTransaction_Action_Restore");
        host.step("wait 1");
        assertEquals("3", edited("StatusId"));
        host.step("tap Widget_AmountEditor_Text");
        host.step("wait 1");
        // Adding 3 to the 12 on the number keyboard gives 15, which is stored as a
        // BalanceChangeAmount of -15.
        host.step("tap +");
        host.step("tap 3");
        host.step("tap Overlay_NumberKeyboard_BtnAction");
        host.step("tap Overlay_NumberKeyboard_BtnAction");
        host.step("wait 1");
        // The new description takes this row out of edited()'s reach, so the next expense can
        // reuse the "Edited" comment.
        host.step("type Fragment_TransactionEditor_Description Edited twice");
        host.step("menu Fragment_EditTransaction_Action_Save");
        host.step("wait 1");
        String screen = host.screen();
        assertTrue(screen, screen.contains("toast \"Changes saved\""));
        assertTrue(screen, screen.contains("activity com.pellalix.budget.app.ui.activities.main.MainActivity"));
        assertEquals(0, new BigDecimal("-15").compareTo(new BigDecimal(DatabaseUtils.stringForQuery(db(),
                "SELECT BalanceChangeAmount FROM BudgetTransaction WHERE Description = ?", new String[] {"Edited twice"}))));

        // A second expense of 7 gets the "Edited" comment, so edited() now finds this row alone.
        addExpense(host, "Cash", "7", "Food");
        host.step("type Window_Notification_TransactionSaved_EdtComment Edited");
        host.step("tap Window_Notification_TransactionSaved_BtnEdit");
        host.step("wait 2");
        host.step("menu Fragment_EditTransaction_Action_Delete");
        host.step("wait 1");
        host.step("tap Dialog_DeleteTransaction_Btn_Delete");
        host.step("wait 1");
        // A status of 5 after deletion shows the row stays in the table with a changed status
        // instead of being removed.
        assertEquals("5", edited("StatusId"));

        // the new-transaction popup (its caller's part by hand): its Change opens the editor
        TransactionNotificationDialogActivity.show(host.top(), "Expense saved", null, ID.fromString(DatabaseUtils.stringForQuery(db(),
                "SELECT Id FROM BudgetTransaction WHERE Description = ?", new String[] {"Edited twice"})));
        host.step("wait 1");
        host.step("tap WindowNotification_NewTransaction_BtnChange");
        host.step("wait 2");
        // The assertion message is the screen dump, to show what opened instead if the editor did
        // not.
        assertTrue(host.screen(), host.top() instanceof TransactionEditorActivity);
    }

    /**
     * The list of all transactions narrows to one account through the filter dialog and a tap opens the editor
     * ("+" is the main screen's button that the transaction tests start from).
     */
    @Test
    public void listFiltersByAccountAndATapOpensTheEditor() throws Exception {
        AppHost host = demo();
        host.step("tap BottomMenu_Transactions_Item");
        host.step("wait 2");
        host.step("tap Fragment_TransactionsList_Filters");
        host.step("wait 1");
        // The filter narrows the list to one account chosen from the spinner by its visible name.
        host.step("pick Dialog_TransactionsListFilter_Spinner_Account Credit card");
        host.step("tap Dialog_TransactionsListFilter_Btn_Ok");
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains("ListItem_Transaction_AccountName com.google.android.material.textview.MaterialTextView \"Credit card\""));
        // All three demo accounts are checked: Credit card rows must be present, Cash and Salary
        // card rows absent.
        assertFalse(screen, screen.contains("ListItem_Transaction_AccountName com.google.android.material.textview.MaterialTextView \"Cash\""));
        assertFalse(screen, screen.contains("ListItem_Transaction_AccountName com.google.android.material.textview.MaterialTextView \"Salary card\""));
        host.step("tap ListItem_Transaction_Root");
        host.step("wait 2");
        screen = host.screen();
        assertTrue(screen, screen.contains("> MainActivity > TransactionEditorActivity"));
        // The editor opened from the first matching row must show that row's account selected in
        // its account field.
        assertTrue(screen, screen.contains("selected=\"Credit card"));
    }

    /**
     * A plan item's "Show transactions" opens the list of its category, which holds that category alone (the
     * statistics slice is StatisticsJobsTest's).
     */
    @Test
    public void planItemOpensTheListOfItsCategoryAlone() throws Exception {
        AppHost host = demo();
        host.step("tap btnEditPlanItems");
        host.step("wait 2");
        host.step("tap Food");
        host.step("wait 2");
        host.step("tap Fragment_EditBudgetItemAmounts_TransactionsList");
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains("> EditBudgetPlanItemActivity > BudgetItemTransactionsListActivity"));
        // Every visible row must belong to Food and at least one row must be shown.
        assertOnlyCategory(screen, "Food");
    }

    /**
     * Checks every transaction row's category name against one value; the count guards against an
     * empty list, which would otherwise pass the loop without any check.
     */
    private static void assertOnlyCategory(String screen, String category) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("ListItem_Transaction_ItemName \\S+ \"([^\"]*)\"").matcher(screen);
        int rows = 0;
        while (m.find()) {
            assertEquals(screen, category, m.group(1));
            rows++;
        }
        assertTrue(screen, rows > 0);
    }

    /**
     * Adds an expense through the wizard and leaves its saved balloon open. The amount is typed
     * one key per character, so it must hold only keys the number keyboard has: "12" taps 1 and
     * then 2.
     */
    private static void addExpense(AppHost host, String account, String amount, String category) throws Exception {
        host.step("tap MainScreen_AddTransactionFab");
        host.step("wait 2");
        host.step("tap Expense");
        host.step("wait 1");
        host.step("tap " + account);
        host.step("wait 1");
        for (char digit : amount.toCharArray()) {
            host.step("tap " + digit);
        }
        host.step("tap Fragment_TransactionWizardAmount_ActionNext");
        host.step("wait 1");
        host.step("tap " + category);
        host.step("wait 2");
    }

    /**
     * The column name is joined into the SQL text; the value comes from the first row whose
     * description is "Edited", and stringForQuery throws if no row matches.
     */
    private static String edited(String column) {
        return DatabaseUtils.stringForQuery(db(), "SELECT " + column + " FROM BudgetTransaction WHERE Description = ?", new String[] {"Edited"});
    }

    /**
     * Starts a fresh app host logging to standard output, opens demo mode, whose services give
     * subscription access, waits for its data to load and dismisses the intro dialog.
     */
    private static AppHost demo() throws Exception {
        AppHost host = AppHost.launch(System.out);
        host.step("tap btnOpenDemoMode");
        host.step("wait 5");
        host.step("tap Demo_DialogIntro_Btn_Ok");
        return host;
    }

    /**
     * Reads the same database helper the app writes through, so the queries see what the screens
     * saved.
     */
    private static SQLiteDatabase db() {
        return ((ApplicationContext) RuntimeEnvironment.getApplication()).getDbHelper().getReadableDatabase();
    }

    /**
     * Balance is read as text and parsed to BigDecimal, keeping exact decimal values for the
     * comparisons.
     */
    private static BigDecimal balance(String account) {
        return new BigDecimal(DatabaseUtils.stringForQuery(db(), "SELECT Balance FROM Account WHERE Name = ?", new String[] {account}));
    }
}
