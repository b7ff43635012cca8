/*
 * Dialog telling the user they are not logged in. Its OK button starts DefaultLauncherActivity and
 * finishes the host activity. Any dismissal of the dialog, whether from OK, back or a touch
 * outside, also finishes the host activity, so the screen underneath never stays open after the
 * dialog closes.
 */
package com.pellalix.budget.app.ui.fragments.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.pellalix.budget.R;
import com.pellalix.budget.app.launcher.DefaultLauncherActivity;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;

public class NotLoggedInNotificationFragment extends AppDialogFragment implements View.OnClickListener {

    /**
     * Shows the dialog on the activity's support fragment manager without a tag.
     */
    public static void show(FragmentActivity activity) {
        new NotLoggedInNotificationFragment().show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Not logged in notification");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notify_not_logged_in, container, false);
        view.findViewById(R.id.Dialog_NotLoggedIn_Ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The launcher is started before the host is finished, and the click is logged after both.
        if (view.getId() == R.id.Dialog_NotLoggedIn_Ok) {
            this.startActivity(new Intent(this.getContext(),
                    DefaultLauncherActivity.class));
            this.getActivity().finish();

            this.getAnalyticsAgent().viewClicked("OK");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // By the time the dialog is dismissed the fragment may already be detached, so getActivity
        // can return null; the check avoids calling finish on null.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
