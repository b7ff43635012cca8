/*
 * Drives the app through AppHost text steps such as "tap <id or text>", "wait n" and "back",
 * against the stub backend. After the steps it checks the top activity, the screen dump and the
 * stored settings. One test walks the help screen's three items in turn, returning with back
 * between them. The other enters demo mode, adds expenses, and follows the comment and date
 * suggestion balloons on the transaction-saved screen. Each BeanContext is opened only to read a
 * setting and is closed right after. addExpense holds the transaction wizard steps that both
 * expense entries share.
 */
package com.pellalix.budget.app.ui.activities.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.activities.starterwizard.StarterWizardActivity;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Help jobs from the main screen's side menu, against the backend stand-in.
 */
@RunWith(AppRunner.class)
public class HelpJobsTest {

    /**
     * The Robolectric application supplies string resources, assets and the BeanContext.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The help screen opens the methodology article, the 5-step guide (marked opened, synced) and the starter wizard. */
    @Test
    public void helpScreenOpensArticleGuideAndStarterWizard() throws Exception {
        AppHost host = Users.loggedIn("j55@example.com");
        host.step("tap btnClose");
        // The side menu is opened and given a wait before its Help item is tapped.
        host.step("tap BottomMenu_OpenSideMenu_Item");
        host.step("wait 1");
        host.step("tap MainMenu_Item_Help");
        assertTrue(host.top() instanceof HelpActivity);

        host.step("tap Help_Item_BudgetingMethodology");
        assertTrue(host.top() instanceof HelpArticleActivity);
        // The article's file name is read from a string resource, so the expected URL follows
        // whatever that resource names.
        String asset = app.getString(R.string.Spec_Help_BudgetingMethodologyFile);
        WebView article = host.top().findViewById(R.id.Activity_HelpArticle_WebView);
        assertEquals("file:///android_asset/" + asset, shadowOf(article).getLastLoadedUrl());
        // Reading one byte proves the asset exists and is not empty. open throws an IOException if
        // the file is missing.
        try (InputStream in = app.getAssets().open(asset)) {
            assertTrue(in.read() >= 0);
        }
        host.step("back");

        host.step("tap Help_Item_Guide5Steps");
        host.step("wait 2");
        assertTrue(host.top() instanceof BudgetGuide5StepsActivity);
        BeanContext beans = BeanContext.getInstance(app);
        // canShow is false once the guide has been opened, which shows the invitation was marked
        // as opened locally.
        assertFalse(beans.getBusinessService().getGuideInvitationSettings().canShow());
        // The context is closed before the server round trip.
        beans.close();
        // The server's copy is fetched with the user's token. Finding "opened_manually" in the
        // result shows the change was synced.
        String settings = Users.post("v1/UserSettings/GetUserSettingsList", "{}", Users.token("j55@example.com"));
        assertTrue(settings, settings.contains("opened_manually"));
        host.step("back");

        host.step("tap Help_Item_StarterWizard");
        host.step("wait 1");
        String screen = host.screen();
        // The stack in the screen dump no longer holds HelpActivity, so the starter wizard opens
        // over the main screen.
        assertTrue(screen, screen.contains("stack: DefaultLauncherActivity > MainActivity > StarterWizardActivity"));
        assertTrue(host.top() instanceof StarterWizardActivity);
    }

    /**
     * The saved balloon suggests a comment; dismissed, it is remembered (the next balloon suggests the date
     * instead). In demo mode, where a transaction can be added; the settings stay local there.
     */
    @Test
    public void savedBalloonSuggestionIsRememberedWhenDismissed() throws Exception {
        // The host launches fresh with no login, and its output is echoed to System.out.
        AppHost host = AppHost.launch(System.out);
        host.step("tap btnOpenDemoMode");
        host.step("wait 5");
        host.step("tap Demo_DialogIntro_Btn_Ok");
        // The first entry starts from the main screen's + button.
        addExpense(host, true);
        String screen = host.screen();
        // After the first save only the comment balloon is shown, and the date balloon is not.
        assertTrue(screen, screen.contains("Window_Notification_TransactionSaved_EdtComment_SuggestionBalloon"));
        assertFalse(screen, screen.contains("Window_Notification_TransactionSaved_DateTime_SuggestionBalloon"));

        // Tapping the balloon dismisses it.
        host.step("tap Window_Notification_TransactionSaved_EdtComment_SuggestionBalloon");
        Thread.sleep(1000); // the next balloon waits on RxJava's timer, which runs in real time
        host.step("wait 1");
        screen = host.screen();
        assertFalse(screen, screen.contains("Window_Notification_TransactionSaved_EdtComment_SuggestionBalloon"));
        assertTrue(screen, screen.contains("Window_Notification_TransactionSaved_DateTime_SuggestionBalloon"));
        BeanContext beans = BeanContext.getInstance(app);
        // The dismissal is stored under the key "transaction_saved_balloon_comment". needShow
        // being false means the balloon will not come back.
        assertFalse(beans.getOnScreenSuggestionsService()
                .getOnScreenSuggestionSettings("transaction_saved_balloon_comment").needShow());
        beans.close();

        // This button keeps the transaction wizard open, so the second addExpense call skips the +
        // button.
        host.step("tap Window_Notification_TransactionSaved_BtnAnotherTransaction");
        host.step("wait 2");
        addExpense(host, false);
        screen = host.screen();
        // The saved screen appears again, but the dismissed comment balloon stays away.
        assertTrue(screen, screen.contains("TransactionSavedDialogActivity"));
        assertFalse(screen, screen.contains("Window_Notification_TransactionSaved_EdtComment_SuggestionBalloon"));
    }

    /** Kind, account, an amount and a category in the transaction wizard (from the main screen's + button, or already open). */
    private static void addExpense(AppHost host, boolean fromMainScreen) throws Exception {
        // When the wizard is already open, these two steps are skipped.
        if (fromMainScreen) {
            host.step("tap MainScreen_AddTransactionFab");
            host.step("wait 2");
        }
        host.step("tap Expense");
        host.step("wait 1");
        host.step("tap Cash");
        host.step("wait 1");
        // The amount is entered by tapping the view labelled 2, before moving on to the category
        // step.
        host.step("tap 2");
        host.step("tap Fragment_TransactionWizardAmount_ActionNext");
        host.step("wait 1");
        // The category is tapped by its visible text, so a category named Food must exist.
        host.step("tap Food");
        host.step("wait 2");
    }
}
