/*
 * Pairs one suggested account name and icon id with a matching existing account of the user, if
 * there is one. filterAccount must run before createView, since the view and its click action
 * depend on whether a match was found. On a match the account is removed from the caller's list.
 * When several suggestions filter the same list in turn, each account is claimed by at most one
 * suggestion, earlier suggestions win, and what remains is shown as other accounts.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.accounts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.list.AccountListItem;

import java.util.Iterator;
import java.util.List;

class StarterWizardAccountSuggestion {

    private final StarterWizardAccountsFragment fragment;
    private final String suggestedName;
    private final int suggestedIconId;
    private AccountListItem accountListItem = null;

    StarterWizardAccountSuggestion(StarterWizardAccountsFragment fragment, String suggestedName, int suggestedIconId) {
        this.fragment = fragment;
        this.suggestedName = suggestedName;
        this.suggestedIconId = suggestedIconId;
    }

    void filterAccount(List<AccountListItem> accounts, int userCurrencyId) {
        // Cleared first so that a refresh with no match drops a previously found account.
        accountListItem = null;

        //Select the first matching account
        for (Iterator<AccountListItem> iterator = accounts.iterator(); iterator.hasNext(); ) {
            AccountListItem listed = iterator.next();

            // Only accounts in the user's main currency can match a suggestion.
            if (listed.getCurrencyId() != userCurrencyId) continue;

            String listedName = listed.getName().toLowerCase();
            String suggestedNameLowerCase = suggestedName.toLowerCase();

            // Matching is case-insensitive containment in either direction. Suggestion "Cash"
            // matches account "Cash wallet" because "cash wallet" contains "cash", and account
            // "Bank" matches suggestion "Bank account" by the reverse check.
            if (isNamesMatch(listedName, suggestedNameLowerCase) || isNamesMatch(suggestedNameLowerCase, listedName)) {
                accountListItem = listed;
                // Removing through the iterator keeps the iteration valid and takes the account
                // out of the caller's shared list.
                iterator.remove();
                break;
            }
        }
    }

    private boolean isNamesMatch(String longString, String shortString) {
        return longString.equals(shortString) || longString.contains(shortString);
    }

    View createView(LayoutInflater layoutInflater, ViewGroup parentViewGroup) {
        View itemView;

        // Without a match the plain layout shows only the suggested name; with one, the created
        // layout shows the account's own name, balance and icon.
        if (accountListItem == null) {
            itemView = layoutInflater.inflate(R.layout.fragment_starter_wizard_accounts_list_item_account_suggestion, parentViewGroup, false);

            TextView account_name = (TextView) itemView.findViewById(R.id.Fragment_StarterWizard_Accounts_ListItem_Suggestion_Name);
            account_name.setText(suggestedName);
        } else {
            itemView = layoutInflater.inflate(R.layout.fragment_starter_wizard_accounts_list_item_account_suggestion_created, parentViewGroup, false);

            TextView account_name = (TextView) itemView.findViewById(R.id.Fragment_StarterWizard_Accounts_ListItem_Suggestion_Name);
            TextView account_amount = (TextView) itemView.findViewById(R.id.Fragment_StarterWizard_Accounts_ListItem_Suggestion_Amount);
            ImageView account_icon = (ImageView) itemView.findViewById(R.id.Fragment_StarterWizard_Accounts_ListItem_Suggestion_Icon);

            account_name.setText(accountListItem.getName());
            account_amount.setText(accountListItem.getVisibleBalance());
            account_icon.setImageResource(accountListItem.getIcon().getImageResource());

        }

        // The listener reads accountListItem at click time, not when the view was built. It either
        // creates the suggested account with its name and icon or opens the matched account.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountListItem == null) {
                    fragment.getAnalyticsAgent().viewClicked("Create suggested account");
                    fragment.createNewAccount(suggestedName, suggestedIconId);
                } else {
                    fragment.getAnalyticsAgent().viewClicked("Edit suggested account");
                    fragment.viewExistingAccount(accountListItem.getId());
                }
            }
        });

        return itemView;
    }

    public boolean hasAccount() {
        return accountListItem != null;
    }


}
