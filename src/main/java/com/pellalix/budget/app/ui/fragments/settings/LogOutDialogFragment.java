/*
 * Asks the user to confirm logging out and shows the app's overall sync state while they decide.
 * onViewCreated binds the annotated views and registers this fragment as the indicator's fill
 * listener. The indicator then listens only between onStart and onStop, and each status it reports
 * arrives in onFillGlobalStatus, which switches four text views on or off. Yes dismisses the
 * dialog and hands the log-out itself to the host activity; No only dismisses.
 */
package com.pellalix.budget.app.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.ui.callbacks.SettingsCallback;
import com.pellalix.budget.app.ui.widget.GlobalSyncStatusIndicatorView;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.OnClick;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.syncservices.status.GlobalSyncStatus;

public class LogOutDialogFragment extends AppDialogFragment implements GlobalSyncStatusIndicatorView.OnFillListener {

    @BindView(R.id.Settings_Confirmation_LogOut_SyncStatus)
    private GlobalSyncStatusIndicatorView statusView;

    @BindView(R.id.Settings_Confirmation_LogOut_SyncText_Done)
    private View statusTextDone;

    @BindView(R.id.Settings_Confirmation_LogOut_SyncText_NotSynced)
    private View statusTextNotSynced;

    @BindView(R.id.Settings_Confirmation_LogOut_SyncText_Awaiting)
    private View statusTextAwaiting;

    @BindView(R.id.Settings_Confirmation_LogOut_SyncText_InProgress)
    private View statusTextInProgress;

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Log out dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_log_out, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before statusView is used below, because the @BindView fields are not set until
        // they are bound here.
        ViewBinder.bindAll(this, view);

        statusView.setBlackMode(true);
        statusView.setOnFillListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with stopListening in onStop, so status updates reach onFillGlobalStatus only
        // while the dialog is started.
        statusView.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();

        statusView.stopListening();
    }

    @Override
    public void onFillGlobalStatus(GlobalSyncStatus status) {
        // Afterwards exactly one of the Done, Awaiting or InProgress texts is visible, and
        // NotSynced is shown alongside the last two. Any status that is neither Done nor Awaiting
        // takes the in-progress branch and shows NotSynced plus InProgress.
        boolean done = status == GlobalSyncStatus.Done;

        if (done) {
            statusTextNotSynced.setVisibility(View.GONE);
            statusTextAwaiting.setVisibility(View.GONE);
            statusTextInProgress.setVisibility(View.GONE);
            statusTextDone.setVisibility(View.VISIBLE);
        } else {
            statusTextNotSynced.setVisibility(View.VISIBLE);

            boolean awaiting = status == GlobalSyncStatus.Awaiting;

            if (awaiting) {
                statusTextAwaiting.setVisibility(View.VISIBLE);
                statusTextInProgress.setVisibility(View.GONE);
            } else {
                statusTextAwaiting.setVisibility(View.GONE);
                statusTextInProgress.setVisibility(View.VISIBLE);
            }

            statusTextDone.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.dialog_log_out_cmd_yes)
    private void onClickYes() {
        getAnalyticsAgent().viewClicked("Yes");

        dismiss();
        execLogOut();
    }

    @OnClick(R.id.dialog_log_out_cmd_no)
    private void onClickNo() {
        getAnalyticsAgent().viewClicked("No");

        dismiss();
    }


    private void execLogOut() {
        // The host activity must implement SettingsCallback, or this cast throws
        // ClassCastException.
        SettingsCallback callback = (SettingsCallback) getActivity();
        callback.settingsCallback_LogOut();
    }

}
