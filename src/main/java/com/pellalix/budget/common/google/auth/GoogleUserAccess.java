/*
 * Wraps Google Sign-In for an activity. The constructor builds a sign-in client that requests
 * email, profile and an ID token for the server client id. getSignInIntent produces the intent to
 * launch, and extractIdToken reads the ID token from the returned result intent. When the server
 * client id resource is empty no client is built, and getSignInIntent returns null.
 */
package com.pellalix.budget.common.google.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.activities.auth.CrashFreeSignInHubActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleUserAccess {

    public static final int REQUEST_CODE_GOOGLE_SIGN_IN = 8273;

    private final GoogleApiClient googleApiClient;
    private final String serverClientId;

    public GoogleUserAccess(FragmentActivity sourceActivity) {
        serverClientId = sourceActivity.getString(R.string.server_client_id);

        if (serverClientId.isEmpty()) {
            googleApiClient = null;
        } else {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .requestIdToken(serverClientId)
                    .build();

            // enableAutoManage binds the client's connection to the activity's lifecycle; the null
            // argument means no connection-failure listener is registered.
            googleApiClient = new GoogleApiClient.Builder(sourceActivity)
                    .enableAutoManage(sourceActivity, null)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                    .build();
        }
    }

    public Intent getSignInIntent(Context context) {
        // Null when no client was built, so callers must handle a missing intent.
        if (googleApiClient == null) {
            return null;
        }

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);

        if (Build.VERSION.SDK_INT == 26) {
            // On Android 8.0 (API 26) the sign-in is routed through the crash-free sign-in hub activity
            signInIntent.setClass(context, CrashFreeSignInHubActivity.class);
        }

        return signInIntent;
    }

    /**
     * Returns the token only for a successful result that carries an account; every other case
     * shows a short failure toast and returns null.
     */
    public String extractIdToken(Context context, Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        String idToken = null;

        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                idToken = acct.getIdToken();
            }
        }

        if (idToken == null) {
            Toast.makeText(context, R.string.Login_Notification_GoogleFailed, Toast.LENGTH_SHORT)
                    .show();
        }

        return idToken;
    }


}
