/*
 * A confirmation dialog shown before the wizard's planning step is skipped. onCreate casts the
 * controller from obtainController to the nested Controller interface. Both buttons share one
 * click handler, which reports the press to the analytics agent. Continue moves the wizard forward
 * through the controller's NextButtonHandler and then closes the dialog; Return only closes it.
 * The default controller class gets that handler from the hosting activity.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.ui.activities.starterwizard.NextButtonHandler;

public class SkipPlanningPageDialogFragment extends AppDialogFragment
        implements View.OnClickListener {
    private Controller controller;

    @Override
    public Class<? extends ComponentController> getDefaultControllerClass() {
        return SkipPlanningPageDialogFragmentDefaultController.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes that whichever controller class is supplied implements Controller.
        // onClick dereferences this field, so it must be set before any button can be pressed.
        controller = (Controller) obtainController();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Skip planning page");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.dialog_starter_wizard_skip_planning_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both buttons are routed to the same onClick, which tells them apart by view ID.
        view.findViewById(R.id.Fragment_StarterWizard_Plan_SkipDialog_Btn_Continue)
                .setOnClickListener(this);
        view.findViewById(R.id.Fragment_StarterWizard_Plan_SkipDialog_Btn_Return)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Fragment_StarterWizard_Plan_SkipDialog_Btn_Continue) {
            getAnalyticsAgent().viewClicked("Continue");
            // The handler is fetched before dismiss runs; the default controller reaches it
            // through this fragment's activity.
            controller.getNextButtonHandler().proceedNext();
            dismiss();
        }
        if (v.getId() == R.id.Fragment_StarterWizard_Plan_SkipDialog_Btn_Return) {
            getAnalyticsAgent().viewClicked("Return");
            dismiss();
        }
    }

    /**
     * This is the only thing the dialog needs from its controller: a way to reach the wizard's
     * NextButtonHandler.
     */
    public interface Controller extends ComponentController<SkipPlanningPageDialogFragment> {
        NextButtonHandler getNextButtonHandler();
    }
}
