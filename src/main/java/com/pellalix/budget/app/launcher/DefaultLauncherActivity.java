/*
 * Sends app start to the main screen when the authorization service says the user is logged in,
 * otherwise to login, then chains the two screens through their results. A log-out result from
 * main reopens login, a log-in result from login reopens main, and any other result finishes the
 * launcher.
 */
package com.pellalix.budget.app.launcher;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.activities.auth.LoginActivity;
import com.pellalix.budget.app.ui.activities.auth.LoginActivityKt;
import com.pellalix.budget.app.ui.activities.main.MainActivity;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.BeanContext;

public class DefaultLauncherActivity extends AppCompatActivity {

    private final static int REQUEST_CODE_MAIN_ACTIVITY = 19232;

    private final static int REQUEST_CODE_LOGIN_ACTIVITY = 12674;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start; after recreation the screen already started is still on top,
        // and its result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            BeanContext context = BeanContext.getInstance(this);
            if (context.getAuthorizationService().isUserLoggedIn()) {
                startMainActivity(false);
            } else {
                startLoginActivity();
            }
            context.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_MAIN_ACTIVITY) {
            // Any result from main other than log-out ends the launcher as well.
            if (resultCode == MainActivity.RESULT_CODE_LOG_OUT) {
                startLoginActivity();
            } else {
                finish();
            }
        }

        if (requestCode == REQUEST_CODE_LOGIN_ACTIVITY) {
            // From login, only RESULT_CODE_LOG_IN opens the main screen with the on-log-in flag set. Otherwise
            // the launcher finishes.
            if (resultCode == LoginActivityKt.RESULT_CODE_LOG_IN) {
                startMainActivity(true);
            } else {
                finish();
            }
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN_ACTIVITY);
    }

    private void startMainActivity(boolean onLogIn) {
        Intent intent = new Intent(this, MainActivity.class);
        // The flag is false for a start with an existing login and true only right after a log-in
        // result.
        BundleUtil.put(intent, "KEY_ON_LOG_IN", onLogIn);
        startActivityForResult(intent, REQUEST_CODE_MAIN_ACTIVITY);
    }

}
