/*
 * Shows a notice dialog that can only be closed with its one button. Pressing the button logs an
 * "OK" click and finishes the hosting activity. If the caller set KEY_OPEN_MAIN_ON_CLOSE in the
 * arguments, it also opens MainActivity.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.ui.activities.main.MainActivity;

public class NotifyNoBudgetsDialogFragment extends AppDialogFragment implements View.OnClickListener {
    public static final String KEY_OPEN_MAIN_ON_CLOSE = "KEY_OPEN_MAIN_ON_CLOSE";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_transaction_wizard_notification_no_budgets,
                container, false);

        view.findViewById(R.id.Fragment_Dialog_Notification_NoBudgets_Btn).setOnClickListener(this);

        // Back presses and outside taps cannot dismiss the dialog, so leaving always goes through
        // onClick and ends the activity.
        setCancelable(false);

        return view;
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("No budgets dialog");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Fragment_Dialog_Notification_NoBudgets_Btn) {
            getAnalyticsAgent().viewClicked("OK");

            // The host activity is finished first. MainActivity, when requested, is started
            // afterwards as a separate screen.
            getActivity().finish();

            // The arguments must be set by whoever creates this dialog. Bundle.getBoolean reads a
            // missing key as false, and then only the finish happens.
            if (getArguments().getBoolean(KEY_OPEN_MAIN_ON_CLOSE)) {
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        }
    }
}
