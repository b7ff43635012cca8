/*
 * Runs the accounts step of the starter wizard. It shows a fixed set of suggested accounts, each
 * filled with a matching existing account when one exists, plus a list of the user's other
 * accounts. fillAccounts is the central refresh: it runs once the view is built and again whenever
 * the messaging service reports a successful account change. It reloads accounts through the
 * controller, lets each suggestion claim a match, hands the remainder to the adapter and asks the
 * wizard to re-check the next button. The next button proceeds only when some suggestion has an
 * account; otherwise it shows a notice dialog.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.activities.account.AccountExplainerDialogFragment;
import com.pellalix.budget.app.ui.activities.account.ViewAccountActivity;
import com.pellalix.budget.app.ui.activities.account.wizard.AddAccountWizardActivity;
import com.pellalix.budget.app.ui.activities.starterwizard.IStarterWizardFragment;
import com.pellalix.budget.app.ui.activities.starterwizard.NextButtonHandler;
import com.pellalix.budget.app.ui.fragments.starterwizard.IStarterWizardController;
import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.app.ui.utils.span.SpanUtils;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.view.SnackBuilder;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

public class StarterWizardAccountsFragment extends AppFragment implements
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        IStarterWizardFragment {

    /**
     * Shared by both create paths, the suggested-account one and Add other account, so
     * onActivityResult handles them alike.
     */
    private final static int REQUEST_CODE_CREATE_ACCOUNT = 1882;
    private StarterWizardAccountsAdapter accountsAdapter;

    private View otherAccountsHint;
    private Controller controller;
    private ListView listView;

    private ViewGroup suggestionsContainer;
    private List<StarterWizardAccountSuggestion> suggestions;

    /**
     * Set by fillAccounts and reported through isNextButtonEnabled; it stays false until the first
     * fill.
     */
    private boolean nextButtonEnabled = false;

    @Override
    public Class<? extends ComponentController> getDefaultControllerClass() {
        return StarterWizardAccountsFragmentDefaultController.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = (Controller) obtainController();
        // Suggestions are built once per fragment instance and reused on every refresh, each
        // keeping a reference to this fragment for click handling.
        suggestions = new ArrayList<>();

        String[] suggestionNames = getResources().getStringArray(R.array.StarterWizard_AccountSuggestionsList);
        int[] iconIds = getResources().getIntArray(R.array.StarterWizard_AccountSuggestionsIconsList);

        for (int i = 0; i < suggestionNames.length; i++) {
            String name = suggestionNames[i];
            // The names set the count, and a missing icon falls back to the default. With four
            // names and three icon ids, the fourth suggestion gets AccountIcon.DEFAULT.
            int iconId = i < iconIds.length ? iconIds[i] : AccountIcon.DEFAULT.getId();
            suggestions.add(new StarterWizardAccountSuggestion(this, name, iconId));
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Accounts");
    }

    /**
     * Refreshes only on successful messages. It is registered in onViewCreated and released in
     * onDestroyView, so it is active only between those calls.
     */
    private final MessageListener updateListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage message) {
            if (message.isSuccess()) {
                fillAccounts();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_starter_wizard_accounts, container, false);

        ListView listView = (ListView) view.findViewById(R.id.Fragment_StarterWizard_Accounts_ListView);
        View listHeaderView = inflater.inflate(R.layout.fragment_starter_wizard_accounts_header, listView, false);
        // Header and footer are added as non-selectable, so taps on them do not reach onItemClick.
        // They are added here, before the adapter is set in onViewCreated.
        listView.addHeaderView(listHeaderView, null, false);
        View listFooterView = inflater.inflate(R.layout.fragment_starter_wizard_accounts_footer, listView, false);
        listView.addFooterView(listFooterView, null, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.Fragment_StarterWizard_Accounts_ListView);
        otherAccountsHint = view.findViewById(R.id.Fragment_StarterWizard_Accounts_OtherAccountsHint);
        suggestionsContainer = (ViewGroup) view.findViewById(R.id.Fragment_StarterWizard_Accounts_SuggestionsList);

        // The adapter and the view fields for the hint and the suggestions container must be
        // assigned before fillAccounts runs, since it uses all of them.
        StarterWizardAccountsAdapter adapter = accountsAdapter = new StarterWizardAccountsAdapter();
        listView.setAdapter(adapter);
        fillAccounts();

        listView.setOnItemClickListener(this);

        getMessagingService().newFilter()
                .withAction(MsgAction.ENTITY_AND_LIST_CHANGES)
                .withDataType(MsgDataType.Account)
                .registerListener(updateListener);

        view.findViewById(R.id.Fragment_BudgetWizard_Accounts_Btn_AddOtherAccount).setOnClickListener(this);

        TextView yourMainAccounts = (TextView) view.findViewById(R.id.Fragment_StarterWizard_Accounts_YourMainAccounts);
        CurrencyInfo mainCurrency = controller.getMainCurrency();
        // With no currency info, for example after getMainCurrency reported an error, the text is
        // formatted with an empty code instead.
        if (mainCurrency != null) {
            String template = getString(R.string.Fragment_StarterWizard_Accounts_YourMainAccounts, mainCurrency.getCodeName());
            yourMainAccounts.setText(template);
        } else {
            String template = getString(R.string.Fragment_StarterWizard_Accounts_YourMainAccounts, "");
            yourMainAccounts.setText(template);
        }

        TextView why = (TextView) findView(view, R.id.Fragment_StarterWizard_Accounts_Why);
        SpanUtils.makeUnderlined(why);
        why.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getMessagingService().releaseListener(updateListener);
    }

    private void fillAccounts() {
        int userCurrencyId = controller.getUserMainCurrencyId();
        List<AccountListItem> accounts = controller.getUserAccounts();
        // Measured before the suggestions filter the list, so any account, matched or not, enables
        // the next button.
        nextButtonEnabled = accounts.size() > 0;

        // Suggestion views are rebuilt on each refresh because their layout differs with and
        // without a matched account.
        suggestionsContainer.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        for (StarterWizardAccountSuggestion suggestion : suggestions) {
            // filterAccount removes each matched account from accounts, so after this loop the
            // list holds only the unmatched ones passed to the adapter.
            suggestion.filterAccount(accounts, userCurrencyId);
            View suggestionView = suggestion.createView(layoutInflater, suggestionsContainer);
            suggestionsContainer.addView(suggestionView);
        }

        accountsAdapter.setAccounts(accounts);

        // The hint over the other accounts shows only when unmatched accounts remain. It is hidden
        // when suggestions claimed every account.
        if (accounts.isEmpty()) {
            otherAccountsHint.setVisibility(View.GONE);
        } else {
            otherAccountsHint.setVisibility(View.VISIBLE);
        }
        // Asks the hosting activity, through the controller, to refresh its next-button status
        // after nextButtonEnabled has been updated.
        controller.refreshWizardFlow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getAnalyticsAgent().itemClicked("Other accounts", position);
        // getItemAtPosition accounts for the header row, so the list position is passed to it
        // unchanged rather than to the adapter.
        AccountListItem item = (AccountListItem) parent.getItemAtPosition(position);
        viewExistingAccount(item.getId());
    }

    void createNewAccount(String suggestedName, int suggestedIconId) {
        Intent intent = new Intent(getContext(), AddAccountWizardActivity.class);
        // The extras force the add-account wizard's name, its icon and the user's main currency.
        // The result comes back to onActivityResult under REQUEST_CODE_CREATE_ACCOUNT.
        BundleUtil.put(intent, "KEY_FORCE_EXISTING_ACCOUNT", Boolean.TRUE);
        BundleUtil.put(intent, "KEY_FORCE_CURRENCY_ID", Integer.valueOf(controller.getUserMainCurrencyId()));
        BundleUtil.put(intent, "KEY_FORCE_NAME", suggestedName);
        BundleUtil.put(intent, "KEY_FORCE_ICON_ID", Integer.valueOf(suggestedIconId));
        startActivityForResult(intent, REQUEST_CODE_CREATE_ACCOUNT);
    }

    void viewExistingAccount(ID accountId) {
        Intent intent = new Intent(getContext(), ViewAccountActivity.class);
        BundleUtil.put(intent, "KEY_ACCOUNT_ID", accountId);
        // Started without requesting a result, so returning from it triggers no onActivityResult
        // handling here.
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CODE_ACCOUNT_CREATED, including a plain cancel, shows the
        // snack. The list itself refreshes through the message listener, not here.
        if (requestCode == REQUEST_CODE_CREATE_ACCOUNT) {
            if (resultCode != AddAccountWizardActivity.RESULT_CODE_ACCOUNT_CREATED) {
                getAnalyticsAgent().eventHappened("Account creation cancelled");
                SnackBuilder.create(this)
                        .setText(R.string.Fragment_StarterWizard_Accounts_CreationCancelled)
                        .setAccentTheme()
                        .showShort();
            } else {
                getAnalyticsAgent().eventHappened("Account created");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Fragment_BudgetWizard_Accounts_Btn_AddOtherAccount) {
            getAnalyticsAgent().eventHappened("Add other account");
            Intent intent = new Intent(getContext(), AddAccountWizardActivity.class);
            // Unlike the suggested path, only the existing-account flag is forced, leaving name,
            // icon and currency to the wizard.
            BundleUtil.put(intent, "KEY_FORCE_EXISTING_ACCOUNT", Boolean.TRUE);
            startActivityForResult(intent, REQUEST_CODE_CREATE_ACCOUNT);
        }

        if (v.getId() == R.id.Fragment_StarterWizard_Accounts_Why) {
            getAnalyticsAgent().eventHappened("Why");
            new AccountExplainerDialogFragment().show(getFragmentManager(), "ACCOUNT_EXPLAINER");
        }
    }

    @Override
    public boolean isNextButtonEnabled() {
        return nextButtonEnabled;
    }

    @Override
    public void onNextButtonPressed() {
        NextButtonHandler nextButtonHandler = controller.getNextButtonHandler();
        // Becomes true when at least one suggestion holds a matched account from the last fill;
        // unmatched other accounts do not count.
        boolean any = false;
        for (StarterWizardAccountSuggestion suggestion : suggestions) {
            if (suggestion.hasAccount()) {
                any = true;
            }
        }

        if (any) {
            nextButtonHandler.proceedNext();
        } else {
            // The dialog's Continue button still advances the wizard, so this only asks the user
            // to confirm going on without a suggested account.
            NotifyNoSuggestedAccountsDialogFragment dialog = new NotifyNoSuggestedAccountsDialogFragment();
            dialog.show(getFragmentManager(), "TAG_NO_SUGGESTED_ACCOUNTS");
        }
    }

    public interface Controller extends ComponentController<StarterWizardAccountsFragment>, IStarterWizardController {
        List<AccountListItem> getUserAccounts();

        int getUserMainCurrencyId();

        CurrencyInfo getMainCurrency();
    }
}
