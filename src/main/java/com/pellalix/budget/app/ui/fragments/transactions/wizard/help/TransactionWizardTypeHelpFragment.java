/*
 * Shows the four transaction type choices of the wizard help and sends each tap to the host
 * activity. Payment and receive-money taps report a HelpType key through
 * TransactionWizardListener.transactionWizardHelpTypeSelected. Transfer and currency-exchange taps
 * start the transfer wizard through TransferWizardListener. The budget ID read from the arguments
 * in onCreate goes along with every choice.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardListener;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransferWizardData;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransferWizardListener;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

public class TransactionWizardTypeHelpFragment extends AppFragment implements View.OnClickListener {
    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";

    private ID budgetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        budgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Help type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_wizard_type_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All four buttons use this fragment as their click listener, and onClick tells them apart
        // by view ID.
        findView(view, R.id.Fragment_TransactionWizard_Help_Type_Payment).setOnClickListener(this);
        findView(view, R.id.Fragment_TransactionWizard_Help_Type_ReceiveMoney).setOnClickListener(this);
        findView(view, R.id.Fragment_TransactionWizard_Help_Type_Transfer).setOnClickListener(this);
        findView(view, R.id.Fragment_TransactionWizard_Help_Type_CurrencyExchange).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The analytics click is logged for every button before any routing happens.
        getAnalyticsAgent().viewClicked("Help type");

        // This stays null for the transfer and currency-exchange buttons, so only payment and
        // receive-money taps reach transactionWizardHelpTypeSelected.
        String helpType = null;

        if (view.getId() == R.id.Fragment_TransactionWizard_Help_Type_Payment) {
            helpType = HelpType.PAYMENT;
        }
        if (view.getId() == R.id.Fragment_TransactionWizard_Help_Type_ReceiveMoney) {
            helpType = HelpType.RECEIVE_MONEY;
        }

        if (helpType != null) {
            // The host activity must implement TransactionWizardListener, or this cast throws
            // ClassCastException.
            TransactionWizardListener transactionWizard = (TransactionWizardListener) getActivity();
            transactionWizard.transactionWizardHelpTypeSelected(budgetId, helpType);
        }

        // Transfer and currency exchange both start the transfer wizard with only the budget ID,
        // and the host must implement TransferWizardListener.
        if (view.getId() == R.id.Fragment_TransactionWizard_Help_Type_Transfer) {
            TransferWizardListener transactionWizard = (TransferWizardListener) getActivity();
            transactionWizard.transferWizardOnStart(new TransferWizardData(budgetId));
        }

        if (view.getId() == R.id.Fragment_TransactionWizard_Help_Type_CurrencyExchange) {
            TransferWizardListener transactionWizard = (TransferWizardListener) getActivity();
            transactionWizard.transferWizardOnStart(new TransferWizardData(budgetId));
        }
    }
}
