/*
 * Shows the accounts list and builds its view model from the budget id in the fragment arguments.
 * Its options menu carries a checkable item that toggles whether hidden accounts are shown. After
 * the view is created, it subscribes to the view model's selection and create events, which open
 * the account details screen and the add-account wizard.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list.items

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.ui.activities.account.ViewAccountActivity
import com.pellalix.budget.app.ui.activities.account.wizard.AddAccountWizardActivity
import com.pellalix.budget.app.ui.utils.viewmodelcompat.ViewModelFragment
import com.pellalix.budget.app.utils.getId

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.subscribe

class AccountsListFragment : ViewModelFragment<AccountsListViewModel>() {

    companion object {
        /**
         * The container adapter writes the budget id under this key, and createViewModel reads it
         * back.
         */
        val KEY_BUDGET_ID = "KEY_BUDGET_ID"
    }

    override fun createViewModel(args: Bundle, parent: Context): AccountsListViewModel {
        val budgetId = args.getId(KEY_BUDGET_ID)
        return createAccountsListViewModel(parent, this, budgetId)
    }

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("Accounts list")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_list_account, menu)

        val item = menu.findItem(R.id.Fragment_AccountList_ShowNotActive)
        // The check mark is read from the view model each time the menu is built, so it always
        // shows the current state.
        item.isChecked = viewModel.getShowHiddenItems().get()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.Fragment_AccountList_ShowNotActive) {
            viewModel.getShowHiddenItemsToggle().toggle()
            // Invalidating makes onCreateOptionsMenu run again, which refreshes the check mark
            // after the toggle. The !! throws if the fragment is not attached to an activity.
            activity!!.invalidateOptionsMenu()
            return true
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscriptions are made in onViewCreated, so they are set up again each time the view
        // is recreated.
        viewModel.getAccountSelectedEvent().subscribe { item ->
            val intent = Intent(context, ViewAccountActivity::class.java)
            // The account id is passed as a string extra under "KEY_ACCOUNT_ID".
            intent.putExtra("KEY_ACCOUNT_ID", item.id.toString())
            startActivity(intent)
        }
        viewModel.getCreateNewItemEvent().subscribe {
            val intent = Intent(context, AddAccountWizardActivity::class.java)
            startActivity(intent)
        }
    }

}
