/*
 * First wizard step: an edit field for the budget name, filled from the controller and checked
 * when Next is pressed. The controller is fetched in onCreate, the views are found in
 * onViewCreated and wired in onViewStateRestored, so the field has its restored state before the
 * hint and analytics attach. A name that passes goes to the controller, and then the host activity
 * is told to move on. Otherwise the error hint is shown.
 */
package com.pellalix.budget.app.ui.fragments.budgets.creator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.widget.ErrorHintTextView;
import com.pellalix.budget.app.utils.EditTextUtil;

/**
 * Enter budget name fragment
 */
public class EnterBudgetNameFragment extends AppFragment implements BudgetWizardFragment {

    private EditText edtBudgetName;

    private ErrorHintTextView errBudgetName;

    private Controller controller;

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Budget name");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = obtainController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_budget_wizard_enter_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        edtBudgetName = (EditText) view.findViewById(R.id.Fragment_BudgetWizard_Name_NameEditText);
        errBudgetName = (ErrorHintTextView) view.findViewById(R.id.Fragment_BudgetWizard_Name_NameErrorHint);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Only on a fresh start is the text taken from the controller and the cursor moved to the
        // end. After recreation the controller's name is not written over the restored field.
        if (savedInstanceState == null) {
            edtBudgetName.setText(controller.getBudgetName());

            EditTextUtil.focusAndMoveCursorToEnd(edtBudgetName);
        }

        // These run on every view creation because the hint and the analytics listener belong to
        // the new view instance.
        errBudgetName.attachToEditText(edtBudgetName);

        getAnalyticsCommons().listenForTextInput("Budget name", edtBudgetName);
    }

    @Override
    public void onNextButtonPressed() {
        final String budgetName = EditTextUtil.getTextAsString(edtBudgetName);

        // A null result from the helper counts as no name: the error hint is shown and the wizard
        // stays on this step.
        if (budgetName == null) {
            errBudgetName.show();
        } else {
            controller.setBudgetName(budgetName);

            final IBudgetWizardActivity activity = (IBudgetWizardActivity) getActivity();
            activity.onBudgetNameEnterDone();
        }
    }

    /**
     * Controller.
     */
    public interface Controller extends ComponentController<EnterBudgetNameFragment> {

        /**
         * Get budget name.
         *
         * @return Budget name
         */
        String getBudgetName();

        /**
         * Set budget name.
         *
         * @param budgetName Budget name
         */
        void setBudgetName(String budgetName);
    }
}
