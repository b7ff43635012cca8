package com.pellalix.budget.app.ui.activities.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.ui.activities.main.MainActivity;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.start.Users;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in jobs from the launcher through the login screens, against the backend stand-in.
 */
@RunWith(AppRunner.class)
public class SignInJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logged out the launcher opens login; the app's checks and messages; the right password opens the main screen. */
    @Test
    public void logInWithEmailAndPassword() throws Exception {
        Users.registerVerified("j2@example.com", "Jo");

        AppHost host = AppHost.launch(System.out);
        assertTrue(host.top() instanceof LoginActivity);
        host.step("tap loginWithExistingUser");
        host.step("tap btnLogin");
        assertTrue(host.screen().contains(app.getString(R.string.Login_Notification_LoginIsEmpty)));

        host.step("type loginInput j2@example.com");
        host.step("type passwordInput wrong123");
        host.step("tap btnLogin");
        host.step("wait 2");
        assertEquals(app.getString(R.string.Login_Notification_PasswordIsIncorrect), ShadowToast.getTextOfLatestToast());
        assertFalse(ApplicationContext.isUserLoggedIn(app));

        host.step("type passwordInput secret12");
        host.step("tap btnLogin");
        host.step("wait 5");
        assertTrue(ApplicationContext.isUserLoggedIn(app));
        // The main screen opens (on a first login it shows the onboarding above itself).
        String screen = host.screen();
        assertTrue(screen, screen.contains("stack: DefaultLauncherActivity > MainActivity"));
        BeanContext beanContext = BeanContext.getInstance(app);
        assertEquals("Jo", beanContext.getDatabaseService().getMyUserService().getMyUser().getFirstName());
        assertFalse(beanContext.getDatabaseService().getDictionariesService().getAllCurrencies().isEmpty());
        beanContext.close();
    }

    /** The server's refusal of a weak password is shown; success opens the sheet and prefills the login. */
    @Test
    public void register() throws Exception {
        AppHost host = AppHost.launch(System.out);
        host.step("tap register");
        host.step("type loginInput j3@example.com");
        host.step("type passwordInput short");
        host.step("tap btnRegister");
        host.step("wait 2");
        assertEquals(app.getString(R.string.Registration_Result_PasswordDoesNotMatchRequirements), String.valueOf(ShadowToast.getTextOfLatestToast()));

        host.step("type passwordInput secret12");
        host.step("tap btnRegister");
        host.step("wait 2");
        String screen = host.screen();
        assertTrue(screen, screen.contains(app.getString(R.string.Registration_Success_Message_EmailVerification, "j3@example.com")));
        host.step("tap btnClose");
        screen = host.screen();
        assertTrue(screen, screen.contains("loginInput androidx.appcompat.widget.AppCompatEditText \"j3@example.com\""));
    }

    /** Logging in before verifying shows the verification screen; resend sends a new letter and says so. */
    @Test
    public void emailNotVerified() throws Exception {
        Users.post("v1/Registration/Register", "{\"contact\":\"j4@example.com\",\"first_name\":\"Jo\",\"last_name\":\"\",\"password\":\"secret12\"}", null);
        String first = Users.lastLink("j4@example.com", "verify");

        AppHost host = AppHost.launch(System.out);
        host.step("tap loginWithExistingUser");
        host.step("type loginInput j4@example.com");
        host.step("type passwordInput secret12");
        host.step("tap btnLogin");
        host.step("wait 2");
        host.step("tap btnResend");
        host.step("wait 2");
        assertEquals(app.getString(R.string.RestorePassword_Result_Success), String.valueOf(ShadowToast.getTextOfLatestToast()));
        String again = Users.lastLink("j4@example.com", "verify");
        assertTrue(again != null && !again.equals(first));
        assertFalse(ApplicationContext.isUserLoggedIn(app));
    }

    /** An empty address is refused by the app; an address gets a restore letter and the toast. */
    @Test
    public void forgottenPassword() throws Exception {
        Users.post("v1/Registration/Register", "{\"contact\":\"j5@example.com\",\"first_name\":\"Jo\",\"last_name\":\"\",\"password\":\"secret12\"}", null);

        AppHost host = AppHost.launch(System.out);
        host.step("tap loginWithExistingUser");
        host.step("tap btnForgotPassword");
        host.step("tap btnSendEmail");
        String screen = host.screen();
        assertTrue(screen, screen.contains("emailIsEmptyError"));
        assertEquals(null, Users.lastLink("j5@example.com", "restore"));

        host.step("type emailInput j5@example.com");
        host.step("tap btnSendEmail");
        host.step("wait 2");
        assertEquals(app.getString(R.string.RestorePassword_Result_Success), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(Users.lastLink("j5@example.com", "restore") != null);
    }

    /** For a logged-in user the launcher opens the main screen. */
    @Test
    public void launcherOpensTheMainScreenWhenLoggedIn() throws Exception {
        Users.loggedIn("j1@example.com");

        AppHost host = AppHost.launch(System.out);
        assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
    }

    /**
     * On a device without Google Play services no activity answers the sign-in hub's request,
     * so the sign-in ends failed: the app says so and stays on the login screen, logged out.
     */
    @Test
    public void googleSignInWithoutGoogle() throws Exception {
        shadowOf(app).checkActivities(true);
        AppHost host = AppHost.launch(System.out);
        host.step("tap loginWithGoogle");
        host.step("wait 2");
        assertEquals(app.getString(R.string.Login_Notification_GoogleFailed), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(String.valueOf(host.top()), host.top() instanceof LoginActivity);
        assertFalse(ApplicationContext.isUserLoggedIn(app));
    }
}
