/*
 * Drives an account picker screen that subclasses specialise by building the load request,
 * trimming the loaded list and handling the chosen id. A named loader and a scheduler are set up
 * in onCreate, and a reload is forced on each start. The scheduler's onLoadRequest reloads with a
 * fresh request from the subclass; onDataLoaded filters the result and hands it to the adapter. If
 * a fresh load yields no accounts, a non-cancelable invitation dialog offers to create one:
 * accepting opens the account wizard, whose result dismisses the dialog and reloads, while
 * rejecting finishes the host activity.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.system.components.ui.loader.ILoadManager;
import com.pellalix.budget.app.system.components.ui.loader.ILoadScheduler;
import com.pellalix.budget.app.system.components.ui.loader.ILoadSchedulerCallback;
import com.pellalix.budget.app.system.components.ui.loader.ILoaderCallback;
import com.pellalix.budget.app.system.components.ui.loader.LoadManagerFactory;
import com.pellalix.budget.app.ui.activities.account.wizard.AddAccountWizardActivity;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.core.id.ID;

import java.util.List;

/**
 * Implements the invitation's listener so the dialog can find this fragment by tag and report the
 * user's choice.
 */
abstract class BaseAccountSelectorFragment extends AppFragment implements AdapterView.OnItemClickListener,
        ILoaderCallback, ILoadSchedulerCallback, CreateAccountInvitationFragment.OnCreateAccountListener {

    private static final int REQUEST_CODE_CREATE_ACCOUNT = 1423;
    private static final String TAG_CREATE_ACCOUNT_INVITATION = "TAG_CREATE_ACCOUNT_INVITATION";

    private static final String LOADER_ACCOUNTS_LIST = "LOADER_ACCOUNTS_LIST";

    private AccountSelectorAdapter adapter;
    private ILoadManager loadManager;
    private ILoadScheduler accountListLoadScheduler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadManager = LoadManagerFactory.create(this);
        // The loader name ties this registration to the scheduler below and to the name checks in
        // the callbacks.
        loadManager.registerDataRunnable(LOADER_ACCOUNTS_LIST, new AccountsListLoader(), true);
        loadManager.setCallback(this);

        accountListLoadScheduler = LoadManagerFactory.createScheduler(this, LOADER_ACCOUNTS_LIST, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_transaction_account_selector, container, false);

        final ListView listView = (ListView) fragmentView.findViewById(R.id.AccountSelectorFragment_ListView);

        adapter = new AccountSelectorAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The manager is activated before the forced reload so the load it triggers can run;
        // onStop deactivates it again.
        loadManager.activate();
        accountListLoadScheduler.forceReload();
        loadManager.setOnUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        loadManager.deactivate();
    }

    @Override
    public void onLoadRequest(String loaderName) {
        if (LOADER_ACCOUNTS_LIST.equals(loaderName)){
            loadManager.reloadData(LOADER_ACCOUNTS_LIST, createLoadRequest());
        }
    }

    @Override
    public void onDataLoaded(String loaderName, Object result, boolean cache) {
        if (LOADER_ACCOUNTS_LIST.equals(loaderName)){

            // Filtering runs before the adapter gets the list and before the empty check. For
            // example, if the only loaded account is the one excluded by a subclass, the list
            // becomes empty and the invitation is shown.
            final List<AccountListItem> data = (List<AccountListItem>) result;
            filterAccounts(data);
            adapter.setItems(data);

            // Only a fresh result can trigger the invitation, so an empty cached result does not.
            // The tag lookup keeps repeated loads from stacking a second dialog.
            if (!cache && data.size() == 0){
                if (getFragmentManager().findFragmentByTag(TAG_CREATE_ACCOUNT_INVITATION) == null){

                    // The dialog gets this fragment's tag rather than a reference and finds this
                    // fragment by that tag when a button is pressed.
                    BundleBuilder.create()
                            .put(CreateAccountInvitationFragment.KEY_LISTENER_FRAGMENT_TAG, getTag())
                            .setToFragment(CreateAccountInvitationFragment.class)
                            .show(getFragmentManager(), TAG_CREATE_ACCOUNT_INVITATION);
                }
            }

        }
    }

    @Override
    public void onDataFailed(String loaderName, Exception ex) {
        handleException(ex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getAnalyticsAgent().itemClicked("Account", position);
        // The position indexes the adapter's current list, which already has the filtered-out
        // accounts removed.
        final AccountListItem accountListItem = (AccountListItem) adapter.getItem(position);
        onAccountSelected(accountListItem.getId());
    }

    abstract void onAccountSelected(ID accountId);

    protected abstract AccountsListRequest createLoadRequest();
    protected abstract void filterAccounts(List<AccountListItem> accounts);

    @Override
    public void onCreateAccountAccepted() {
        // The Boolean flag is passed to the account wizard under this key; the request code lets
        // onActivityResult pick out this result.
        Intent createAccountIntent = new Intent(getContext(), AddAccountWizardActivity.class);
        BundleUtil.put(createAccountIntent, "KEY_FORCE_EXISTING_ACCOUNT", Boolean.TRUE);
        startActivityForResult(createAccountIntent, REQUEST_CODE_CREATE_ACCOUNT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CREATE_ACCOUNT){
            getAnalyticsAgent().eventHappened("Account created");
            // result code returned by the wizard when an account was created
            if (resultCode == AddAccountWizardActivity.RESULT_CODE_ACCOUNT_CREATED){
                final CreateAccountInvitationFragment createAccountInvitationFragment = (CreateAccountInvitationFragment) getFragmentManager()
                        .findFragmentByTag(TAG_CREATE_ACCOUNT_INVITATION);

                if (createAccountInvitationFragment != null){
                    createAccountInvitationFragment.dismiss();
                }

                accountListLoadScheduler.forceReload();
            }else{
                getAnalyticsAgent().eventHappened("Account creation cancelled");
            }
        }
    }

    @Override
    public void onCreateAccountRejected() {
        getActivity().finish();
    }
}
