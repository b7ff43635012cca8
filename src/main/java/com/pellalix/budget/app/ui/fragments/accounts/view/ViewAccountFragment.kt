/*
 * Shows a single account and turns the view model's click events into navigation. The account id
 * is kept in the fragment arguments. It is read when AccountInfoViewModel is built and again
 * inside each click handler. After the view is created, every click stream on the view model is
 * subscribed. Each handler logs a named click through the analytics agent, except delete, and then
 * opens a dialog, an activity or a snackbar, passing the account id under "KEY_ACCOUNT_ID".
 */
package com.pellalix.budget.app.ui.fragments.accounts.view

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.ui.activities.account.AccountBalanceCorrectionWizardActivity
import com.pellalix.budget.app.ui.activities.account.AccountIconSelectorFragment
import com.pellalix.budget.app.ui.activities.account.AccountPermissionsActivity
import com.pellalix.budget.app.ui.activities.account.AccountTransactionsListActivity
import com.pellalix.budget.app.ui.mvvm.extensions.args
import com.pellalix.budget.app.ui.utils.viewmodelcompat.ViewModelFragment
import com.pellalix.budget.app.utils.BundleUtil
import com.pellalix.budget.app.utils.getId
import com.pellalix.budget.app.utils.put
import com.pellalix.budget.app.utils.serialization.BundleBuilder
import com.pellalix.budget.app.utils.view.SnackBuilder
import com.pellalix.budget.core.id.ID

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class ViewAccountFragment : ViewModelFragment<AccountInfoViewModel>() {

    companion object {
        /**
         * Argument key for accountId; the handlers below hand the id to other screens under a
         * literal string with the same text.
         */
        private var KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID"
    }

    // Stored in the fragment arguments so it survives recreation
    var accountId: ID
        get() = args().getId(KEY_ACCOUNT_ID)!!
        set(value) {
            // The getter uses !!, so it throws if this setter has not stored an id; set it before
            // createViewModel or any click handler reads it.
            args().put(KEY_ACCOUNT_ID, value)
        }

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        // Screen name that this fragment's viewClicked events are reported under.
        return factory.createForScreen("View account")
    }

    override fun createViewModel(args: Bundle, parent: Context): AccountInfoViewModel {
        // Reads accountId from the fragment arguments, not from the args parameter, so the id must
        // already be stored there.
        return AccountInfoViewModel(ViewModelContext(parent), accountId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscriptions are made once the view exists; each one reads accountId when its event
        // fires, not when it subscribes.
        viewModel.onChangeIconClick.subscribe {
            analyticsAgent.viewClicked("Change icon")
            // Sends the icon the view model currently holds along with the account id; the tag
            // lets the fragment manager find the selector dialog by name.
            BundleBuilder.create()
                    .put("KEY_SELECTED_ICON_ID", viewModel.icon.get().id)
                    .put("KEY_ACCOUNT_ID", accountId)
                    .setToFragment(AccountIconSelectorFragment::class.java)
                    .show(fragmentManager!!, "TAG_ACCOUNT_ICON_SELECTOR")
        }
        viewModel.onChangeNameClick.subscribe {
            analyticsAgent.viewClicked("Edit name")
            val bundle = Bundle()
            bundle.put("KEY_ACCOUNT_ID", accountId)
            // The name and balance-limit dialogs are built the same way: a plain Bundle holding
            // only the id, with no tag.
            val fragment = ChangeAccountNameDialogFragment()
            fragment.arguments = bundle
            fragment.show(fragmentManager!!, null)
        }
        viewModel.onChangeBalanceLimitClick.subscribe {
            analyticsAgent.viewClicked("Change balance limit")
            val bundle = Bundle()
            bundle.put("KEY_ACCOUNT_ID", accountId)
            val fragment = ChangeBalanceLimitDialogFragment()
            fragment.arguments = bundle
            fragment.show(fragmentManager!!, null)
        }
        viewModel.onFixBalanceClick.subscribe {
            analyticsAgent.viewClicked("Fix balance")
            // The balance correction wizard and the permissions screen are separate activities and
            // get the id as an intent extra.
            val intent = Intent(activity, AccountBalanceCorrectionWizardActivity::class.java)
            intent.put("KEY_ACCOUNT_ID", accountId)
            startActivity(intent)
        }
        viewModel.onManagePermissionsClick.subscribe {
            analyticsAgent.viewClicked("Manage permissions")
            val intent = Intent(activity, AccountPermissionsActivity::class.java)
            intent.put("KEY_ACCOUNT_ID", accountId)
            startActivity(intent)
        }
        viewModel.onDeleteAccountClick.subscribe {
            // No analytics event is logged for delete; the confirmation dialog is shown under its
            // own tag with just the account id.
            BundleBuilder.create()
                    .put("KEY_ACCOUNT_ID", accountId)
                    .setToFragment(DeleteAccountConfirmationDialogFragment::class.java)
                    .show(fragmentManager!!, "TAG_DELETE_ACCOUNT_CONFIRMATION")
        }
        viewModel.onRestoreAccountClick.subscribe {
            analyticsAgent.viewClicked("Restore")
            // This handler only shows a short snackbar with the restored message and calls nothing
            // else on the view model.
            SnackBuilder.create(this)
                    .setText(com.pellalix.budget.R.string.Fragment_ViewAccount_RestoredNotification)
                    .showShort()
        }
        viewModel.onViewAllTransactionsClick.subscribe {
            analyticsAgent.viewClicked("View all transactions")
            val intent = Intent(activity, AccountTransactionsListActivity::class.java)
            // Puts the id on the intent through BundleUtil, under the same key the other
            // activities use.
            BundleUtil.put(intent, "KEY_ACCOUNT_ID", accountId)
            startActivity(intent)
        }
    }
}
