/*
 * Shows the email addresses in the user's security info and lets the user attach a Google account.
 * Emails load through SecurityInfoLoader via the LoaderManager: onLoadFinished either fills one
 * TextView row per address or shows a retry hint, and forceReloadEmails resets the progress and
 * hint views before loading again. Attaching runs in steps: a sign-in intent is launched,
 * onActivityResult extracts an id token, the RemoteAction sends the token to the business service,
 * and onCompleted reports the outcome by toast and reloads the list on success.
 */
package com.pellalix.budget.app.ui.fragments.settings.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.pellalix.budget.R;
import com.pellalix.budget.app.framework.remote.DialogProgressCallback;
import com.pellalix.budget.app.framework.remote.RemoteAction;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.security.MyEmail;
import com.pellalix.budget.businessobjects.security.SecurityInfo;
import com.pellalix.budget.businessservices.businessdto.AttachGoogleAccountResultDto;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.google.auth.GoogleUserAccess;
import com.pellalix.budget.core.BeanContext;

import java.util.List;

public class SecuritySettingsFragment extends AppFragment implements LoaderManager.LoaderCallbacks<SecurityInfo>, View.OnClickListener {
    private TableLayout emailsList;
    private View emailLoadingProgress;
    private View clickToRetryHint;

    private RemoteAction<String, AttachGoogleAccountResultDto> attachGoogleAccountRemoteAction;
    private GoogleUserAccess googleUserAccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment instance and its fields survive activity recreation. The views, the remote
        // action and googleUserAccess are still rebuilt in each onCreateView.
        setRetainInstance(true);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Security settings");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_security_settings, container, false);

        attachGoogleAccountRemoteAction = new RemoteAction<>(getContext(), attachGoogleAccountCallback, this, new DialogProgressCallback());

        emailLoadingProgress = v.findViewById(R.id.Fragment_SecuritySettings_EmailsList_Progress);
        // Starts in the loading state, with the progress view shown and the retry hint hidden,
        // until onLoadFinished decides otherwise.
        emailLoadingProgress.setVisibility(View.VISIBLE);
        clickToRetryHint = v.findViewById(R.id.Fragment_SecuritySettings_EmailsList_ProgressFail);
        clickToRetryHint.setVisibility(View.GONE);
        clickToRetryHint.setOnClickListener(this);

        emailsList = v.findViewById(R.id.Fragment_SecuritySettings_EmailsList);
        // Called with a count of zero before any data exists. onLoadFinished calls it again with
        // the real count.
        ViewGroupUtils.expandCapacity(emailsList, 0, R.layout.list_item_security_settings_email, false);

        v.findViewById(R.id.Fragment_SecuritySettings_Btn_AttachGoogleAccount).setOnClickListener(this);

        // initLoader reuses an existing loader with this id, for example after recreation, or
        // creates one through onCreateLoader. A fresh loader needs forceLoad because
        // SecurityInfoLoader does not override onStartLoading, whose default does nothing, so
        // starting it alone never loads.
        Loader<SecurityInfo> loader = getLoaderManager().initLoader(R.id.Loader_GetSecurityInfo, null, this);
        if (!loader.isStarted()) {
            loader.forceLoad();
        }

        googleUserAccess = new GoogleUserAccess(getActivity());

        return v;
    }

    @Override
    public void onClick(View v) {
        // Only reachable after a failed load, since the hint is hidden otherwise.
        if (v.getId() == R.id.Fragment_SecuritySettings_EmailsList_ProgressFail) {
            getAnalyticsAgent().viewClicked("Refresh");
            forceReloadEmails();
        }
        if (v.getId() == R.id.Fragment_SecuritySettings_Btn_AttachGoogleAccount) {
            getAnalyticsAgent().viewClicked("Attach google account");
            Intent googleSignInIntent = googleUserAccess.getSignInIntent(getContext());
            // getSignInIntent may return null. In that case the user gets an error through
            // handleException instead of a crash.
            if (googleSignInIntent == null) {
                handleException(new Exception("Google sign in is not available in this app version"));
            } else {
                // The result comes back to onActivityResult under this same request code.
                startActivityForResult(googleSignInIntent, GoogleUserAccess.REQUEST_CODE_GOOGLE_SIGN_IN);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleUserAccess.REQUEST_CODE_GOOGLE_SIGN_IN) {
            // A null token skips the attach call and is only logged.
            String idToken = googleUserAccess.extractIdToken(getActivity(), data);
            if (idToken != null) {
                getAnalyticsAgent().eventHappened("Google account returned from google API");
                attachGoogleAccountRemoteAction.execute(idToken);
            } else {
                getAnalyticsAgent().eventHappened("Google account not found");
            }
        }
    }

    /**
     * Used both for retry and after a successful attach. restartLoader discards the current loader
     * and builds a new one via onCreateLoader, and forceLoad is needed for the same onStartLoading
     * reason as in onCreateView.
     */
    private void forceReloadEmails() {
        emailLoadingProgress.setVisibility(View.VISIBLE);
        clickToRetryHint.setVisibility(View.GONE);
        getLoaderManager().restartLoader(R.id.Loader_GetSecurityInfo, null, this).forceLoad();
    }

    @Override
    public Loader<SecurityInfo> onCreateLoader(int id, Bundle args) {
        return new SecurityInfoLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<SecurityInfo> loader, SecurityInfo data) {
        emailLoadingProgress.setVisibility(View.GONE);

        // A null result is SecurityInfoLoader's failure signal, so the list is given a count of
        // zero and the retry hint is shown.
        if (data == null) {
            getAnalyticsAgent().eventHappened("Security info load failed");
            ViewGroupUtils.expandCapacity(emailsList, 0, R.layout.list_item_security_settings_email, false);
            emailLoadingProgress.setVisibility(View.GONE);
            clickToRetryHint.setVisibility(View.VISIBLE);
        } else {
            getAnalyticsAgent().eventHappened("Security info loaded");
            List<MyEmail> myEmails = data.getMyEmails();
            // The loop relies on emailsList having at least myEmails.size() children after this
            // call, each a TextView. With three addresses, children 0 to 2 get their text in list
            // order.
            ViewGroupUtils.expandCapacity(emailsList, myEmails.size(), R.layout.list_item_security_settings_email, false);
            int i = 0;
            for (MyEmail e : myEmails) {
                TextView v = (TextView) emailsList.getChildAt(i);
                v.setText(e.getAddress());
                i++;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<SecurityInfo> loader) {
        // nothing to do
    }

    private final RemoteAction.Callback<String, AttachGoogleAccountResultDto> attachGoogleAccountCallback = new RemoteAction.Callback<String, AttachGoogleAccountResultDto>() {
        @Override
        public AttachGoogleAccountResultDto onExecute(Context context, String idToken) throws Exception {
            BeanContext beanContext = BeanContext.getInstance(context);

            try {
                return beanContext.getBusinessService().attachGoogleAccount(idToken);
            } finally {
                beanContext.close();
            }
        }

        @Override
        public boolean onError(RemoteException e) {
            // Returns false for every RemoteException, with no handling specific to this screen.
            return false;
        }

        @Override
        public void onCompleted(AttachGoogleAccountResultDto callResult) {
            // On success the toast names the attached address, and the list is reloaded so the
            // address appears.
            if (callResult.success) {
                getAnalyticsAgent().eventHappened("Attach account result: success");
                String text = getResources().getString(R.string.Settings_Security_AttachGoogleAccount_Result_Success, callResult.email);
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                forceReloadEmails();
            } else {
                // The failure flags are checked independently, so if several are set one toast is
                // shown per flag, and if none is set nothing is shown. The email list is not
                // reloaded on any failure.
                if (callResult.alreadyAttached) {
                    getAnalyticsAgent().eventHappened("Attach account result: already added");
                    String text = getResources().getString(R.string.Settings_Security_AttachGoogleAccount_Result_AlreadyAttached, callResult.email);
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                }
                if (callResult.attachedToAnotherUser) {
                    getAnalyticsAgent().eventHappened("Attach account result: attached to another user");
                    String text = getResources().getString(R.string.Settings_Security_AttachGoogleAccount_Result_AttachedToAnotherUser, callResult.email);
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                }
                if (callResult.verificationFailed) {
                    getAnalyticsAgent().eventHappened("Attach account result: verification failed");
                    String text = getResources().getString(R.string.Settings_Security_AttachGoogleAccount_Result_VerificationFailed, callResult.email);
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
