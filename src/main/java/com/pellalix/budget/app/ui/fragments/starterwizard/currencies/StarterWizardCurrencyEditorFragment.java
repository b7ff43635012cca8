/*
 * Dialog that lets the user move one chosen currency up or down or remove it. The caller passes
 * the currency id and two move flags in the arguments under the three KEY_ constants. onCreate
 * reads the id; onViewCreated uses the Controller to show the currency's full name and wires only
 * the move buttons whose flags allow it. Each action goes through the Controller, and any button
 * click closes the dialog.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.currencies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem;

public class StarterWizardCurrencyEditorFragment extends AppDialogFragment implements View.OnClickListener {

    public static final String KEY_CURRENCY_ID = "KEY_CURRENCY_ID";
    public static final String KEY_REARRANGE_UP_ENABLED = "KEY_REARRANGE_UP_ENABLED";
    public static final String KEY_REARRANGE_DOWN_ENABLED = "KEY_REARRANGE_DOWN_ENABLED";

    private Controller controller;

    /**
     * Read from the arguments in onCreate, before onViewCreated and onClick use it.
     */
    int currencyId;

    @Override
    public Class<? extends ComponentController> getDefaultControllerClass() {
        return StarterWizardCurrencyEditorFragmentDefaultController.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = (Controller) obtainController();
        currencyId = BundleUtil.getInteger(getArguments(), KEY_CURRENCY_ID);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Edit currency");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_starter_wizard_currency_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = (TextView) view.findViewById(R.id.Fragment_StarterWizard_CurrencyEditor_Title);
        CurrencyItem currencyItem = controller.getCurrencyItem(currencyId);
        // The default controller returns null when loading fails, and the title then keeps its
        // layout text.
        if (currencyItem != null) {
            title.setText(currencyItem.getFullName());
        }

        // A missing flag defaults to true, so a caller that sets no flags gets both move buttons;
        // a disabled button also gets no listener.
        if (BundleUtil.getBoolean(getArguments(), KEY_REARRANGE_UP_ENABLED, true)) {
            view.findViewById(R.id.Fragment_StarterWizard_CurrencyEditor_Btn_RearrangeUp).setOnClickListener(this);
        } else {
            view.findViewById(R.id.Fragment_StarterWizard_CurrencyEditor_Btn_RearrangeUp).setEnabled(false);
        }

        if (BundleUtil.getBoolean(getArguments(), KEY_REARRANGE_DOWN_ENABLED, true)) {
            view.findViewById(R.id.Fragment_StarterWizard_CurrencyEditor_Btn_RearrangeDown).setOnClickListener(this);
        } else {
            view.findViewById(R.id.Fragment_StarterWizard_CurrencyEditor_Btn_RearrangeDown).setEnabled(false);
        }

        view.findViewById(R.id.Fragment_StarterWizard_CurrencyEditor_Btn_Remove).setOnClickListener(this);
        view.findViewById(R.id.Fragment_StarterWizard_CurrencyEditor_Btn_Cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-if, but a view has one id, so at most one
        // action runs; Cancel matches none and only dismisses.
        if (v.getId() == R.id.Fragment_StarterWizard_CurrencyEditor_Btn_RearrangeUp) {
            getAnalyticsAgent().viewClicked("Rearrange up");
            controller.rearrangeUp(currencyId);
        }
        if (v.getId() == R.id.Fragment_StarterWizard_CurrencyEditor_Btn_RearrangeDown) {
            getAnalyticsAgent().viewClicked("Rearrange down");
            controller.rearrangeDown(currencyId);
        }
        if (v.getId() == R.id.Fragment_StarterWizard_CurrencyEditor_Btn_Remove) {
            getAnalyticsAgent().viewClicked("Remove");
            controller.removeCurrency(currencyId);
        }

        // Runs for every button, including Cancel and after a failed action, since the default
        // controller hands errors to handleException instead of throwing.
        dismiss();
    }

    /**
     * Implemented by default by StarterWizardCurrencyEditorFragmentDefaultController; each method
     * takes the id read from the arguments.
     */
    public interface Controller extends ComponentController<StarterWizardCurrencyEditorFragment> {

        CurrencyItem getCurrencyItem(int currencyId);

        void rearrangeUp(int currencyId);

        void rearrangeDown(int currencyId);

        void removeCurrency(int currencyId);

    }

}
