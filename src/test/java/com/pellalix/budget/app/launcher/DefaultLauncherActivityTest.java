/*
 * Checks a first start with no logged-in user. The launcher activity is set up, and the intent it
 * started is read back from its shadow. That same intent then builds the login screen, which must
 * contain all three sign-in entry views.
 */
package com.pellalix.budget.app.launcher;

import android.content.Intent;

import com.pellalix.budget.start.AppRunner;
import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.activities.auth.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class DefaultLauncherActivityTest {

    @Test
    public void freshInstallStartsAtTheLoginScreen() {
        DefaultLauncherActivity launcher = Robolectric.buildActivity(DefaultLauncherActivity.class).setup().get();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        // Passing the captured intent builds the login screen exactly as the launcher asked for
        // it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        assertNotNull(login.findViewById(R.id.loginWithGoogle));
        assertNotNull(login.findViewById(R.id.loginWithExistingUser));
        assertNotNull(login.findViewById(R.id.register));
    }
}
