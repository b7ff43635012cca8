/*
 * Opens the in-app survey from the side menu of a logged-in user, sets each of the three marks by
 * clicking a star child view, and checks what the survey sends and stores. The first test finds
 * the SaveUserSurvey request in the stub's request log, sees the thanks dialog, and reads the
 * design mark back through a BeanContext. The second tees System.out to catch the host's line
 * about an outside intent that the Rate button starts, then checks that the rating proposal is
 * recorded. stubLog reads the log file named by the stub.log system property.
 */
package com.pellalix.budget.app.ui.activities.inappsurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * In-app survey and rating from the main screen's side menu, against the backend stand-in.
 */
@RunWith(AppRunner.class)
public class SurveyJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Marks and a comment go to SaveUserSurvey; the stand-in asks for no rating of middling marks, so thanks follows. */
    @Test
    public void surveyIsSentAndThanked() throws Exception {
        AppHost host = openSurvey("j57@example.com");
        String screen = host.screen();
        // Send stays disabled until marks are given.
        assertTrue(screen, screen.contains("submitBtn com.google.android.material.textview.MaterialTextView \"Send\" [disabled"));
        // The marks 3, 4 and 2 are the middling answers that lead to thanks without a rating
        // request.
        star(host, R.id.designMark, 3);
        star(host, R.id.featuresMark, 4);
        star(host, R.id.comfortMark, 2);
        // This step types the text "More charts" into the view with id comments.
        host.step("type comments More charts");
        host.step("tap submitBtn");
        host.step("wait 2");

        // The log line records the method, the path and the response status of the request.
        assertTrue(stubLog().contains("POST /v1/UserAccount/SaveUserSurvey -> 200"));
        screen = host.screen();
        // The survey has closed back onto the main screen, and the dialog shown offers btnOk but
        // no btnRate.
        assertTrue(screen, screen.contains("(stack: DefaultLauncherActivity > MainActivity)"));
        assertTrue(screen, screen.contains("btnOk"));
        assertFalse(screen, screen.contains("btnRate"));
        BeanContext beans = BeanContext.getInstance(app);
        // The design mark of 3 given above is stored locally.
        assertEquals(Integer.valueOf(3), beans.getBusinessService().getInAppSurveyMarks().getDesign());
        beans.close();
    }

    /** High marks make the stand-in ask for a store rating; Rate starts the store page and stores the proposal clicked. */
    @Test
    public void rateFromTheSurveyOpensTheStorePage() throws Exception {
        // Every byte printed is kept in seen and also forwarded to the real console.
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                seen.write(b);
                console.write(b);
            }
        }, true));
        try {
            AppHost host = openSurvey("j58@example.com");
            star(host, R.id.designMark, 5);
            star(host, R.id.featuresMark, 5);
            star(host, R.id.comfortMark, 5);
            host.step("tap submitBtn");
            host.step("wait 2");
            host.step("tap btnRate");
            host.step("wait 2");
        } finally {
            // The real console is restored in finally, so later tests print normally even after a
            // failure.
            System.setOut(console);
        }
        String out = seen.toString(StandardCharsets.UTF_8.name());
        // The host prints this line when an intent would open an activity outside the app. Here
        // that activity is the store page.
        assertTrue(out, out.contains("(an activity outside the app would open: Intent { act=android.intent.action.VIEW dat=http://play.google.com/"));
        BeanContext beans = BeanContext.getInstance(app);
        // After Rate is clicked, the proposal is recorded and canShow becomes false.
        assertFalse(beans.getBusinessService().getRateGooglePlayProposalSettings().canShow());
        beans.close();
    }

    private static AppHost openSurvey(String address) throws Exception {
        AppHost host = Users.loggedIn(address);
        host.step("tap btnClose");
        host.step("tap BottomMenu_OpenSideMenu_Item");
        host.step("wait 1");
        host.step("tap MainMenu_Item_SendFeedback");
        assertTrue(host.top() instanceof InAppSurveyActivity);
        return host;
    }

    /** Taps the star of a mark (1 to 5); the stars have no ids of their own. */
    private static void star(AppHost host, int markId, int mark) throws Exception {
        // The mark's view is a ViewGroup whose children are the stars. Mark 5 clicks child 4. A
        // mark outside 1 to 5 makes getChildAt return null, and the click then throws.
        ViewGroup stars = host.top().findViewById(markId);
        stars.getChildAt(mark - 1).performClick();
        host.step("wait 1");
    }

    private static String stubLog() throws Exception {
        // This needs the stub.log system property. Paths.get fails when the property is unset.
        return new String(Files.readAllBytes(Paths.get(System.getProperty("stub.log"))), StandardCharsets.UTF_8);
    }
}
