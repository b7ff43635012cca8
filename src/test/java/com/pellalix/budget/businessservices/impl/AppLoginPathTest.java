/*
 * Runs registration and login through the app's AuthorizationService against the HTTP backend that
 * AppRunner starts. It reads the backend's log for e-mailed links and calls the backend's API
 * directly for steps the app itself does not take. The first test registers, verifies and stores
 * server data as another device. It then checks that a wrong password leaves the user logged out
 * and the right one logs in and loads that data locally. The second test checks the refusal flags
 * and that verification and restore letters reach the log. The log path and base URL come from the
 * stub.log and stub.url system properties.
 */
package com.pellalix.budget.businessservices.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pellalix.budget.businessservices.api.AuthorizationService;
import com.pellalix.budget.businessservices.businessdto.RegisterEntity;
import com.pellalix.budget.businessservices.businessdto.RegisterResult;
import com.pellalix.budget.businessservices.businessdto.UserLoginEntity;
import com.pellalix.budget.businessservices.businessdto.UserLoginResult;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.service.DatabaseService;
import com.pellalix.budget.start.AppRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own login path (AuthorizationServiceImpl through ServerApiImpl and OkHttpServerConnection)
 * against the backend stand-in that AppRunner starts on the address app_server_address names.
 */
@RunWith(AppRunner.class)
public class AppLoginPathTest {

    @Test
    public void wrongPasswordIsRefusedRightOneLogsInAndLoadsTheUsersData() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BeanContext beanContext = BeanContext.getInstance(app);
        AuthorizationService authorization = beanContext.getAuthorizationService();
        DatabaseService database = beanContext.getDatabaseService();

        RegisterEntity registration = new RegisterEntity();
        registration.contact = "ann@example.com";
        registration.firstName = "Ann";
        registration.lastName = "Lee";
        registration.password = "secret12";
        // Login needs a verified address, so the verify link from the backend's letter is opened
        // with a GET before any login.
        assertTrue(authorization.userRegister(registration).success);
        get(lastLink("ann@example.com", "verify"));
        // What another device of hers already keeps on the server: a budget and an account.
        String token = new JSONObject(post("v1/Authorization/Login", null,
                "{\"login\":\"ann@example.com\",\"password\":\"secret12\",\"device_type_id\":4,\"device_name\":\"other\"}"))
                .getString("token");
        // Saved with the directly obtained token, so the budget and the account exist only on the
        // server until the app logs in.
        post("v1/Budget/SaveBudget", token, "{\"id\":\"a1-1-0-1\",\"name\":\"Home\",\"type_id\":1,\"is_actual\":true}");
        post("v1/Accounts/SaveAccount", token, "{\"id\":\"a1-2-0-1\",\"name\":\"Wallet\",\"initial_balance\":\"25\",\"balance_limit\":\"0\","
                + "\"currency_id\":1,\"icon_id\":1,\"is_active\":true}");

        // A wrong password is refused with passwordIsIncorrect, and nothing is stored locally.
        UserLoginResult refused = authorization.login(login("ann@example.com", "wrong123"));
        assertFalse(refused.success);
        assertTrue(refused.passwordIsIncorrect);
        assertFalse(database.getMyUserService().isLoggedIn());
        // the logged-in event did not run: it records the first login time
        assertNull(beanContext.getUserTimings().getUserLoginDateTime());

        // The right password logs the user in, and afterwards the local database holds currencies
        // plus the budget and account seeded above.
        UserLoginResult accepted = authorization.login(login("ann@example.com", "secret12"));
        assertTrue(accepted.success);
        assertTrue(database.getMyUserService().isLoggedIn());
        assertEquals("Ann", database.getMyUserService().getMyUser().getFirstName());
        assertFalse(database.getDictionariesService().getAllCurrencies().isEmpty());
        assertEquals("Home", database.getBudgetsService().getAllBudgets().get(0).name);
        assertEquals("Wallet", database.getAccountService().getAllAccounts().get(0).name);
        beanContext.close();
    }

    @Test
    public void refusalsCarryTheFlagsTheScreensShowAndLettersAreSent() throws Exception {
        BeanContext beanContext = BeanContext.getInstance(RuntimeEnvironment.getApplication());
        AuthorizationService authorization = beanContext.getAuthorizationService();

        // A new address succeeds and asks for verification. The same address again, a malformed
        // one and a five-letter password each come back with their own flag.
        RegisterResult registered = authorization.userRegister(registration("bob@example.com", "secret12"));
        assertTrue(registered.success);
        assertTrue(registered.emailVerificationNeeded);
        assertEquals("bob@example.com", registered.login);
        assertTrue(authorization.userRegister(registration("bob@example.com", "secret12")).contactAlreadyUsed);
        assertTrue(authorization.userRegister(registration("no-address", "secret12")).contactIsIncorrect);
        assertTrue(authorization.userRegister(registration("cy@example.com", "short")).passwordDoesNotMatchRequirements);

        // An unknown address gets userNotExists. The registered but unverified address is refused
        // with a resend offer and the address to verify, and it stays logged out.
        assertTrue(authorization.login(login("nobody@example.com", "secret12")).userNotExists);
        UserLoginResult unverified = authorization.login(login("bob@example.com", "secret12"));
        assertFalse(unverified.success);
        assertTrue(unverified.canResendEmailVerification);
        assertEquals("bob@example.com", unverified.emailToVerify);
        assertFalse(beanContext.getDatabaseService().getMyUserService().isLoggedIn());

        // A resend writes a new letter whose link differs from the first. The restore request must
        // likewise leave a restore letter, which lastLink asserts.
        String firstLetter = lastLink("bob@example.com", "verify");
        authorization.resendEmailVerification("bob@example.com");
        assertNotEquals(firstLetter, lastLink("bob@example.com", "verify"));
        assertTrue(authorization.requestRestorePasswordByEmail("bob@example.com"));
        lastLink("bob@example.com", "restore");
        beanContext.close();
    }

    /**
     * Only the address and password vary; the names stay fixed.
     */
    private static RegisterEntity registration(String address, String password) {
        RegisterEntity entity = new RegisterEntity();
        entity.contact = address;
        entity.firstName = "Bob";
        entity.lastName = "";
        entity.password = password;
        return entity;
    }

    private static UserLoginEntity login(String address, String password) {
        UserLoginEntity entity = new UserLoginEntity();
        entity.login = address;
        entity.password = password;
        return entity;
    }

    /** The link of the stand-in's last letter of this kind ("verify", "restore") to the address. */
    private static String lastLink(String address, String kind) throws Exception {
        // Reads the whole log on each call. A LETTER line decides whether the lines after it
        // belong to a letter to this address; the trailing space stops a longer address with the
        // same start from matching. The last matching link wins, so after a resend the newer link
        // is returned.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8);
        String link = null;
        boolean toAddress = false;
        for (String line : lines) {
            if (line.contains(" LETTER ")) {
                toAddress = line.contains("to=" + address + " ");
            } else if (toAddress && line.trim().startsWith("link: ") && line.contains("/" + kind + "?")) {
                // 6 is the length of the "link: " prefix.
                link = line.trim().substring(6);
            }
        }
        assertNotNull("no " + kind + " letter to " + address, link);
        return link;
    }

    /**
     * getInputStream throws for an error status, which fails the test.
     */
    private static String get(String link) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Sends JSON straight to the backend. A null token, as for the login call, sends no
     * Authorization header; the response body comes back as text.
     */
    private static String post(String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("stub.url") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("Authorization", "Token=" + token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
