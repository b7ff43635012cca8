/*
 * Shows the transaction kinds that belong to one help category and starts the transaction wizard
 * with the kind the user taps. The budget ID and the help category come from the fragment
 * arguments in onCreate. onViewCreated then builds the list entries and hands them to a
 * KindHelpAdapter. Each entry takes its name from the business service and its description from a
 * string resource. A tap sends the chosen kind and the budget ID to the host activity, which must
 * implement TransactionWizardListener.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardData;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardListener;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

public class TransactionWizardHelpKindFragment extends AppFragment implements AdapterView.OnItemClickListener {
    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
    public static final String KEY_HELP_TYPE = "KEY_HELP_TYPE";

    private static final String KIND_TRANSFER = "KIND_TRANSFER";

    private ID budgetId;
    private String helpType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are read here, before onViewCreated, because buildList needs helpType to
        // choose what the list contains.
        budgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
        helpType = BundleUtil.getString(getArguments(), KEY_HELP_TYPE);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Help kind");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_wizard_kind_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = findView(view, R.id.Fragment_TransactionWizard_HelpKindList);

        List<KindHelpAdapter.Item> items = new ArrayList<>();
        // If building fails partway through, the entries added so far are still shown, and the
        // exception goes to handleException instead of stopping the view setup.
        try {
            buildList(items);
        } catch (Exception e) {
            handleException(e);
        }

        listView.setAdapter(new KindHelpAdapter(items));
        listView.setOnItemClickListener(this);
    }

    /**
     * Only PAYMENT and RECEIVE_MONEY add entries, so any other helpType, or a null one, leaves the
     * list empty. Each number is a kind ID that is later passed on to the wizard.
     */
    private void buildList(List<KindHelpAdapter.Item> items) throws Exception {
        if (HelpType.PAYMENT.equals(helpType)) {
            items.add(buildItem(1, R.string.TransactionWizard_HelpKind_Cost));
            items.add(buildItem(3, R.string.TransactionWizard_HelpKind_Commission));
            items.add(buildItem(9, R.string.TransactionWizard_HelpKind_IncomeRefund));
        }
        if (HelpType.RECEIVE_MONEY.equals(helpType)) {
            items.add(buildItem(4, R.string.TransactionWizard_HelpKind_Income));
            items.add(buildItem(2, R.string.TransactionWizard_HelpKind_Refund));
        }
    }

    private KindHelpAdapter.Item buildItem(int id, int description) throws Exception {
        KindHelpAdapter.Item item = new KindHelpAdapter.Item();
        item.id = id;
        // The name is looked up by kind ID in the business service, which can throw; the
        // description is a local string resource.
        item.name = getBusinessService().getTransactionKindNameById(id);
        item.description = getString(description);
        return item;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getAnalyticsAgent().viewClicked("Help kind");

        KindHelpAdapter.Item item = (KindHelpAdapter.Item) parent.getItemAtPosition(position);
        // Entries without an id are ignored. Otherwise the host activity is cast to
        // TransactionWizardListener, so a host that does not implement it throws
        // ClassCastException.
        if (item.id != null) {
            TransactionWizardListener transactionWizard = (TransactionWizardListener) getActivity();
            transactionWizard.transactionWizardOnStart(new TransactionWizardData(item.id, budgetId));
        }
    }
}
