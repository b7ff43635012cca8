/*
 * Non-cancelable dialog that asks whether to start the starter wizard. Each of its two buttons
 * dismisses the dialog, logs the click and reports the choice to a Controller obtained from the
 * component framework.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;

public class StarterWizardInvitationDialogFragment extends AppDialogFragment implements View.OnClickListener {

    private Controller controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Obtained before super.onCreate, so the field is already set when base-class creation
        // runs.
        controller = obtainController();
        super.onCreate(savedInstanceState);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Starter wizard invitation dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_invitation_starter_wizard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside touches cannot close the dialog, so it closes only through one
        // of the two buttons and the controller always hears a decision.
        setCancelable(false);
        view.findViewById(R.id.Dialog_InvitationStarterWizard_Btn_NoThanks).setOnClickListener(this);
        view.findViewById(R.id.Dialog_InvitationStarterWizard_Btn_Setup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then dispatches on the view id. A click from any other view only
        // dismisses.
        dismiss();
        if (v.getId() == R.id.Dialog_InvitationStarterWizard_Btn_Setup) {
            getAnalyticsAgent().viewClicked("Setup");
            controller.openStarterWizard();
        }
        if (v.getId() == R.id.Dialog_InvitationStarterWizard_Btn_NoThanks) {
            getAnalyticsAgent().viewClicked("No, thanks");
            controller.starterWizardRejected();
        }
    }

    /**
     * Implemented by the host. openStarterWizard follows "Setup" and starterWizardRejected follows
     * "No, thanks".
     */
    public interface Controller extends ComponentController<StarterWizardInvitationDialogFragment> {
        void openStarterWizard();

        void starterWizardRejected();
    }
}
