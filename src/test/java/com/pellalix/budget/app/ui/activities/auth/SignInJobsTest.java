package com.pellalix.budget.app.ui.activities.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.start.AppHost;
import com.pellalix.budget.start.AppRunner;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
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

    /** J1 + J2: logged out the launcher opens login; the app's checks and messages; the right password opens the main screen. */
    @Test
    public void logInWithEmailAndPassword() throws Exception {
        post("v1/Registration/Register", "{\"contact\":\"j2@example.com\",\"first_name\":\"Jo\",\"last_name\":\"\",\"password\":\"secret12\"}");
        get(lastLink("j2@example.com", "verify"));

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

    /** J3: the server's refusal of a weak password is shown; success opens the sheet and prefills the login. */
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

    /** J4: logging in before verifying shows the verification screen; resend sends a new letter and says so. */
    @Test
    public void emailNotVerified() throws Exception {
        post("v1/Registration/Register", "{\"contact\":\"j4@example.com\",\"first_name\":\"Jo\",\"last_name\":\"\",\"password\":\"secret12\"}");
        String first = lastLink("j4@example.com", "verify");

        AppHost host = AppHost.launch(System.out);
        host.step("tap loginWithExistingUser");
        host.step("type loginInput j4@example.com");
        host.step("type passwordInput secret12");
        host.step("tap btnLogin");
        host.step("wait 2");
        host.step("tap btnResend");
        host.step("wait 2");
        assertEquals(app.getString(R.string.RestorePassword_Result_Success), String.valueOf(ShadowToast.getTextOfLatestToast()));
        String again = lastLink("j4@example.com", "verify");
        assertTrue(again != null && !again.equals(first));
        assertFalse(ApplicationContext.isUserLoggedIn(app));
    }

    /** J5: an empty address is refused by the app; an address gets a restore letter and the toast. */
    @Test
    public void forgottenPassword() throws Exception {
        post("v1/Registration/Register", "{\"contact\":\"j5@example.com\",\"first_name\":\"Jo\",\"last_name\":\"\",\"password\":\"secret12\"}");

        AppHost host = AppHost.launch(System.out);
        host.step("tap loginWithExistingUser");
        host.step("tap btnForgotPassword");
        host.step("tap btnSendEmail");
        String screen = host.screen();
        assertTrue(screen, screen.contains("emailIsEmptyError"));
        assertEquals(null, lastLink("j5@example.com", "restore"));

        host.step("type emailInput j5@example.com");
        host.step("tap btnSendEmail");
        host.step("wait 2");
        assertEquals(app.getString(R.string.RestorePassword_Result_Success), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastLink("j5@example.com", "restore") != null);
    }

    private static String lastLink(String address, String kind) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8);
        String link = null;
        boolean toAddress = false;
        for (String line : lines) {
            if (line.contains(" LETTER ")) {
                toAddress = line.contains("to=" + address + " ");
            } else if (toAddress && line.trim().startsWith("link: ") && line.contains("/" + kind + "?")) {
                link = line.trim().substring(6);
            }
        }
        return link;
    }

    private static void get(String link) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
    }

    private static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("stub.url") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
    }
}
