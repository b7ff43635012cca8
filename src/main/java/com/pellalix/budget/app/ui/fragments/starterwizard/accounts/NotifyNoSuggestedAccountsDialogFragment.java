/*
 * Shows a dialog that lists the suggested account names and lets the user continue the starter
 * wizard anyway or go back. The names come from the same string array the accounts page uses. The
 * host fragment opens this dialog from its next-button handler when no suggestion has a matching
 * account. The controller, obtained in onCreate, supplies the wizard's next-button handler.
 * Continue logs a click, advances the wizard through that handler and dismisses; Return logs and
 * only dismisses.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.accounts;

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
import com.pellalix.budget.app.ui.activities.starterwizard.NextButtonHandler;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;

public class NotifyNoSuggestedAccountsDialogFragment extends AppDialogFragment implements View.OnClickListener {

    private Controller controller;

    @Override
    public Class<? extends ComponentController> getDefaultControllerClass() {
        return NotifyNoSuggestedAccountsDialogFragmentDefaultController.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast holds only if obtainController returns an object implementing Controller, and
        // onClick relies on this field being set.
        controller = (Controller) obtainController();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Accounts (no suggested) - notification dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_starter_wizard_no_suggested_accounts, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup suggestionList = (ViewGroup) view.findViewById(R.id.Fragment_StarterWizard_Accounts_NoSuggestionDialog_Suggestions);
        String[] suggestions = getResources().getStringArray(R.array.StarterWizard_AccountSuggestionsList);
        int suggestionsCount = suggestions.length;

        // Grows the suggestion container so the loop below can fill one item row per name. The
        // loop relies on at least suggestionsCount children afterwards, since getChildAt returns
        // null past the end.
        ViewGroupUtils.expandCapacity(suggestionList, suggestionsCount, R.layout.dialog_starter_wizard_no_suggested_accounts_item, true);
        for (int i = 0; i < suggestions.length; i++) {
            String suggestionName = suggestions[i];
            View suggestionView = suggestionList.getChildAt(i);
            TextView suggestionNameView = (TextView) suggestionView.findViewById(R.id.Fragment_StarterWizard_Accounts_NoSuggestionDialog_Suggestion_Name);
            suggestionNameView.setText(suggestionName);
        }


        view.findViewById(R.id.Fragment_StarterWizard_Accounts_NoSuggestionDialog_Btn_Continue).setOnClickListener(this);
        view.findViewById(R.id.Fragment_StarterWizard_Accounts_NoSuggestionDialog_Btn_Return).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Fragment_StarterWizard_Accounts_NoSuggestionDialog_Btn_Continue) {
            getAnalyticsAgent().viewClicked("Continue");
            controller.getNextButtonHandler().proceedNext();
            dismiss();
        }
        // This is a separate check rather than an else, but the two button ids differ, so at most
        // one branch runs per click.
        if (v.getId() == R.id.Fragment_StarterWizard_Accounts_NoSuggestionDialog_Btn_Return) {
            getAnalyticsAgent().viewClicked("Return");
            dismiss();
        }
    }

    public interface Controller extends ComponentController<NotifyNoSuggestedAccountsDialogFragment> {
        NextButtonHandler getNextButtonHandler();
    }
}
