/*
 * Implements the wizard step that syncs the account before a balance correction. It runs
 * BalanceCorrectionSyncRunnable as an async action and shows progress, success, or failure with a
 * retry button. The action is created in onCreate from the saved state, and it is attached to the
 * UI only between onStart and onStop, so its callbacks update the views only while they are shown.
 * resultSuccess survives recreation through SavedValues. Every progress or result change refreshes
 * the wizard buttons, and isLoading lets the wizard tell whether a sync is still running.
 */
package com.pellalix.budget.app.ui.fragments.accounts.balancecorrection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.framework.async.AsyncAction;
import com.pellalix.budget.app.framework.async.AsyncActionCallback;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.WizardFragment;
import com.pellalix.budget.app.utils.AnimationUtils;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.OnClick;
import com.pellalix.budget.app.utils.ui.SavedValue;
import com.pellalix.budget.app.utils.ui.SavedValues;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.core.id.ID;

public class BalanceCorrectionSyncFragment extends WizardFragment implements AsyncActionCallback {
    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    /**
     * Runs BalanceCorrectionSyncRunnable with the account ID and reports back through the
     * AsyncActionCallback methods of this fragment.
     */
    private AsyncAction asyncActionSyncData;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_Sync_IconProgress)
    private View iconSyncProgress;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_Sync_TextProgress)
    private View txtSyncProgress;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_Sync_IconSuccess)
    private View iconSyncSuccess;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_Sync_TextSuccess)
    private View txtSyncSuccess;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_Sync_BtnRetry)
    private View btnRetry;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_Sync_IconFailed)
    private View iconSyncFailed;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_Sync_TextFailed)
    private View txtSyncFailed;
    @SavedValue
    private Boolean resultSuccess = false;
    /**
     * Not saved, so a recreated fragment starts as not loading until the action reports progress
     * again.
     */
    private boolean isLoading = false;

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Balance correction sync");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.asyncActionSyncData = createAsyncAction(savedInstanceState, "ASYNC_ACTION_ACTIVATE_PRODUCT", new
                BalanceCorrectionSyncRunnable());

        // Runs after the field initialisers, so a saved result replaces the default false.
        SavedValues.load(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        SavedValues.save(this, outState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_balance_correction_sync, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewBinder.bindViews(this, view);
        ViewBinder.bindListeners(this, view);

        // Only the first creation starts the sync. After recreation the saved result is shown
        // instead of syncing again.
        if (savedInstanceState == null) {
            runSync();
            setLoading(true);
        } else {
            setLoading(false);
        }

        // Shows the result for the current resultSuccess. During a fresh start it is already null
        // from setLoading(true).
        fillResult();
        refreshPrevNextButtons();
    }

    @Override
    public void onStart() {
        super.onStart();
        asyncActionSyncData.attachToUi(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        asyncActionSyncData.detachFromUi();
    }

    private void setLoading(boolean loading) {
        this.isLoading = loading;

        iconSyncProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        txtSyncProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);

        // Entering the loading state clears the previous result, so a retry hides the success or
        // failure views while it runs.
        if (isLoading) {
            // Starts the rotation only if none is running, so repeated progress callbacks do not
            // restart it.
            if (iconSyncProgress.getAnimation() == null)
                AnimationUtils.startRotation(iconSyncProgress, false, 1200, true);
            resultSuccess = null;
            fillResult();
        } else {
            // Stopping the animation matters because INVISIBLE alone does not end it.
            iconSyncProgress.clearAnimation();
        }
    }

    private void fillResult() {
        // true shows the success icon and text and hides retry and the failure views; false shows
        // the reverse. INVISIBLE keeps the layout from shifting between states.
        if (resultSuccess != null) {
            iconSyncSuccess.setVisibility(resultSuccess ? View.VISIBLE : View.INVISIBLE);
            txtSyncSuccess.setVisibility(resultSuccess ? View.VISIBLE : View.INVISIBLE);
            btnRetry.setVisibility(resultSuccess ? View.INVISIBLE : View.VISIBLE);
            iconSyncFailed.setVisibility(resultSuccess ? View.INVISIBLE : View.VISIBLE);
            txtSyncFailed.setVisibility(resultSuccess ? View.INVISIBLE : View.VISIBLE);
        } else {
            iconSyncSuccess.setVisibility(View.INVISIBLE);
            txtSyncSuccess.setVisibility(View.INVISIBLE);
            btnRetry.setVisibility(View.INVISIBLE);
            iconSyncFailed.setVisibility(View.INVISIBLE);
            txtSyncFailed.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    @OnClick(R.id.Fragment_BalanceCorrectionWizard_Sync_BtnRetry)
    private void onClickRetry(View btnRetry) {
        getAnalyticsAgent().viewClicked("Retry");
        // Reuses the same async action; its progress callback then switches the view back to
        // loading.
        runSync();
    }

    private void runSync() {
        ID accountId = BundleUtil.getId(getArguments(), KEY_ACCOUNT_ID);
        asyncActionSyncData.execute(accountId);
    }

    @Override
    public void onAsyncProgressStatusChanged(int actionId, boolean inProgress) {
        // Only progress from the sync action is handled; other action IDs are ignored.
        if (actionId == asyncActionSyncData.getId()) {
            setLoading(inProgress);
            refreshPrevNextButtons();
        }
    }

    @Override
    public void onAsyncActionResult(int actionId, Object result) {
        // The runnable returns a Boolean, so false here is a handled failure, not an exception.
        // Unlike the progress callback, actionId is not compared here.
        resultSuccess = (Boolean) result;
        getAnalyticsAgent().eventHappened(resultSuccess ? "Sync completed" : "Sync failed");
        fillResult();
        refreshPrevNextButtons();
    }

    @Override
    public void onAsyncActionFailed(int actionId, Exception ex) {
        // An exception is reported and shown as a failure, so the retry button becomes available.
        handleException(ex);
        resultSuccess = false;
        fillResult();
        refreshPrevNextButtons();
    }
}
