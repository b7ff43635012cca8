/*
 * Loads one budget transaction by the ID in the fragment arguments, decides once in onCreate
 * whether it may be edited, and binds its date, amount, account, budget item and description into
 * the editor views. onCreate must run first: it sets info, canEdit and the selected IDs that
 * onCreateView, the menu and the save path all read, and it finishes the activity when the
 * transaction cannot be loaded. Accounts arrive through the load manager, which onStart activates
 * and onStop deactivates. onStart also registers a message listener that reloads the transaction
 * when it is updated. The options menu drives saving, switching the status between 3 and 4, and
 * deletion through a dialog.
 */
package com.pellalix.budget.app.ui.fragments.transactions.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.system.components.ui.loader.ILoadManager;
import com.pellalix.budget.app.system.components.ui.loader.ILoaderCallback;
import com.pellalix.budget.app.system.components.ui.loader.LoadManagerFactory;
import com.pellalix.budget.app.ui.activities.chooser.BudgetItemChooserActivity;
import com.pellalix.budget.app.ui.utils.datetime.DateTimeChooserListener;
import com.pellalix.budget.app.ui.widget.DateTimeSelectorView;
import com.pellalix.budget.app.ui.widget.numberkeyboard.AmountEditorView;
import com.pellalix.budget.app.ui.widget.spinner.account.AccountSpinner;
import com.pellalix.budget.app.utils.BundleState;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.EditTextUtil;
import com.pellalix.budget.app.utils.SubscriptionStatusUtils;
import com.pellalix.budget.app.utils.format.AppDateTimeFormat;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessobjects.info.AccountInfo;
import com.pellalix.budget.businessobjects.info.BudgetTransactionInfo;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessobjects.list.BudgetItemInfo;
import com.pellalix.budget.businessobjects.subscription.SubscriptionStatusForBudget;
import com.pellalix.budget.businessservices.businessdto.SaveTransactionDto;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.ex.impl.RemoteNullException;
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionStatus;

import java.math.BigDecimal;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Acts as its own click listener for the budget item button, as the account spinner's selection
 * listener and as the loader callback that receives the account list.
 */
public class TransactionEditorFragment extends AppFragment implements View.OnClickListener, AccountSpinner.OnAccountSelectedListener, ILoaderCallback {

    /**
     * Same key is used to register the accounts runnable, to request a reload and to recognise the
     * result in onDataLoaded.
     */
    private static final String LOAD_ACCOUNTS = "LOAD_ACCOUNTS";

    /**
     * Callers put the transaction ID into the fragment arguments under this key, and the delete
     * dialog receives the ID under the same key.
     */
    public static final String KEY_TRANSACTION_ID = "KEY_TRANSACTION_ID";
    /**
     * Keys for the saved view state bundle: written in onSaveViewInstanceState and read back in
     * onCreate and onViewStateRestored.
     */
    private static final String KEY_SELECTED_ACCOUNT_ID = "KEY_SELECTED_ACCOUNT_ID";
    private static final String KEY_BUDGET_ITEM_ID = "KEY_BUDGET_ITEM_ID";
    private static final String KEY_DESCRIPTION = "KEY_DESCRIPTION";
    private static final String KEY_ACCOUNT_SPINNER = "KEY_ACCOUNT_SPINNER";
    private static final String KEY_PERFORM_DATE = "KEY_PERFORM_DATE";

    private BudgetTransactionInfo info;
    /**
     * Any check in onCreate can only clear this flag. It then hides the menu actions, disables the
     * inputs and picks the spinner's stub text.
     */
    private boolean canEdit = true;
    /**
     * Both flags change only when the subscription denies transactions, and onCreateView reads
     * them to choose the hint.
     */
    private boolean showNoSubscriptionNotification = false;
    private boolean isTrial = false;

    /**
     * Hold the user's current choices apart from info so they survive recreation; for transfers
     * the budget item is never restored and is ignored on save.
     */
    private ID selectedBudgetItemId;
    private ID selectedAccountId;

    private DateTimeSelectorView txtDateTime;
    private AmountEditorView edtAmount;
    private AccountSpinner accountSpinner;
    private View btnSelectBudgetItem;
    private TextView txtBudgetItemName;
    private EditText edtDescription;

    private TextView txtTypeName, txtStatusName;
    private View errAccountNotSelected, errBudgetItemNotSelected;

    private ILoadManager loadManager;

    /**
     * Starts from the stored date or the saved state, is replaced by the picker listener and goes
     * unchanged into the save DTO.
     */
    private DateTime performDate;

    /**
     * Only records the chosen date; nothing is checked here, and the value is used when saving.
     */
    private final DateTimeChooserListener performDatePickListener = new DateTimeChooserListener() {
        @Override
        public void onDateTimeSet(DateTime date) {
            getAnalyticsAgent().eventHappened("Perform date time set");
            performDate = date;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Missing arguments or key simply yield whatever ID BundleUtil returns; the lookup below
        // decides whether it is usable.
        ID id = BundleUtil.getId(getArguments(), KEY_TRANSACTION_ID);

        try {
            info = getBusinessService().getBudgetTransactionInfo(id);

            if (info == null) {
                throw new RemoteNullException();
            }

            // Each check below can only clear canEdit, so the transaction is editable only when
            // all pass: account permission, an existing budget with budget permission, a known
            // kind, not from a group, and a subscription that allows transactions.
            canEdit = true;

            if (!getBusinessService().isAccountPermissionEnabledForMe(info.getAccountId(), 2)) {
                canEdit = false;
            }

            // A null budget ID short-circuits before the permission query and locks editing.
            if (info.getBudgetId() == null || !getBusinessService().isBudgetPermissionEnabledForMe(info.getBudgetId(), 3)) {
                canEdit = false;
            }

            if (!BudgetTransactionKind.isKnownType(info.getKindId())) {
                canEdit = false;
            }

            if (info.isFromGroup()) {
                canEdit = false;
            }

            // A denied subscription both locks editing and records whether the budget is on trial,
            // so the hint text can differ.
            SubscriptionStatusForBudget subscription = getBusinessService().getSubscriptionStatusForBudget(info.getBudgetId());
            if (!subscription.isCanPerformTransactions()) {
                canEdit = false;

                showNoSubscriptionNotification = true;
                isTrial = subscription.isTrial();
            }

        } catch (Exception e) {
            // Failures are reported but do not stop setup; the null check below decides whether
            // the screen can continue.
            handleException(e);
        }

        // checkNotNull reports a missing info as a RemoteException; the activity is then finished
        // and the rest of setup, including the load manager, is skipped.
        try {
            checkNotNull(info);
        } catch (RemoteException e) {
            handleException(e);
            getActivity().finish();
            return;
        }


        // On first creation the selections come from the stored transaction; on recreation the
        // user's unsaved choices win.
        if (getSavedViewState() == null) {
            selectedBudgetItemId = info.getBudgetItemId();
            selectedAccountId = info.getAccountId();

            performDate = info.getDate();
        } else {
            selectedAccountId = BundleUtil.getId(getSavedViewState(), KEY_SELECTED_ACCOUNT_ID);
            // Transfers skip the budget item, leaving it null.
            if (!isTransfer()) {
                selectedBudgetItemId = BundleUtil.getId(getSavedViewState(), KEY_BUDGET_ITEM_ID);
            }

            performDate = BundleUtil.getDateTime(getSavedViewState(), KEY_PERFORM_DATE);
        }

        // The runnable is registered here, but nothing loads until onStart activates the manager
        // and requests data.
        loadManager = LoadManagerFactory.create(this);
        loadManager.registerDataRunnable(LOAD_ACCOUNTS, new AccountsLoader(), true);
        loadManager.setCallback(this);

    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Transaction editor");
    }

    /**
     * False while info is null, so callers may use it before the transaction is loaded.
     */
    private boolean isTransfer() {
        return info != null && BudgetTransactionKind.isTransfer(info.getKindId());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_transaction_editor, menu);

        // Status 3 shows Cancel and Delete, status 4 shows Restore and Delete; other statuses and
        // non-editable transactions leave these items as the menu resource defines them.
        if (canEdit && info != null) {
            if (info.getStatusId() == 3) {
                menu.findItem(R.id.Fragment_EditTransaction_Action_Cancel).setVisible(true);
                menu.findItem(R.id.Fragment_EditTransaction_Action_Delete).setVisible(true);
            }
            if (info.getStatusId() == 4) {
                menu.findItem(R.id.Fragment_EditTransaction_Action_Restore).setVisible(true);
                menu.findItem(R.id.Fragment_EditTransaction_Action_Delete).setVisible(true);
            }
        }

        // Save is shown only for an editable transaction in status 3.
        boolean saveVisible = info != null && canEdit & info.getStatusId() == 3;
        menu.findItem(R.id.Fragment_EditTransaction_Action_Save).setVisible(saveVisible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Save does not close the screen here; performSave finishes the activity only after a
            // valid, successful save.
            if (item.getItemId() == R.id.Fragment_EditTransaction_Action_Save) {
                getAnalyticsAgent().contextMenuClick("Save");

                performSave();

                return true;
            }

            if (item.getItemId() == R.id.Fragment_EditTransaction_Action_Cancel) {
                getAnalyticsAgent().contextMenuClick("Cancel");

                // After changing the status, info is reloaded so the menu rebuilt by invalidation
                // sees it; for example, after Cancel the status is 4 and the menu offers Restore
                // and Delete.
                getBusinessService().setBudgetTransactionStatus(info.getId(), 4);
                info = getBusinessService().getBudgetTransactionInfo(info.getId());
                getActivity().supportInvalidateOptionsMenu();

                return true;
            }
            if (item.getItemId() == R.id.Fragment_EditTransaction_Action_Restore) {
                getAnalyticsAgent().contextMenuClick("Restore");

                getBusinessService().setBudgetTransactionStatus(info.getId(), 3);
                info = getBusinessService().getBudgetTransactionInfo(info.getId());
                getActivity().supportInvalidateOptionsMenu();

                return true;
            }
            if (item.getItemId() == R.id.Fragment_EditTransaction_Action_Delete) {
                getAnalyticsAgent().contextMenuClick("Delete");

                // Deletion itself is left to the dialog, which receives only the transaction ID.
                BundleBuilder.create().put(KEY_TRANSACTION_ID, info.getId()).setToFragment(new DeleteTransactionDialogFragment()).show(getFragmentManager(), null);

                return true;
            }

        } catch (Exception e) {
            // Errors are reported and the item still counts as handled, so it is not passed to the
            // superclass.
            handleException(e);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_edit_transaction, container, false);

        txtDateTime = (DateTimeSelectorView) fragmentView.findViewById(R.id.Fragment_TransactionEditor_PerformDateTime);

        txtTypeName = (TextView) fragmentView.findViewById(R.id.Fragment_TransactionEditor_Info_TypeName);
        txtStatusName = (TextView) fragmentView.findViewById(R.id.Fragment_TransactionEditor_Info_StatusName);

        edtAmount = (AmountEditorView) fragmentView.findViewById(R.id.Fragment_TransactionEditor_Amount);

        accountSpinner = (AccountSpinner) fragmentView.findViewById(R.id.Fragment_TransactionEditor_Account_Spinner);
        accountSpinner.setOnAccountSelectedListener(this);

        btnSelectBudgetItem = fragmentView.findViewById(R.id.Fragment_TransactionEditor_BudgetItem_Btn);
        txtBudgetItemName = (TextView) fragmentView.findViewById(R.id.Fragment_TransactionEditor_BudgetItem_Text);

        edtDescription = (EditText) fragmentView.findViewById(R.id.Fragment_TransactionEditor_Description);

        // The fragment itself handles the click and routes it by view ID in onClick.
        btnSelectBudgetItem.setOnClickListener(this);

        // Any exception leaves the views partly bound, but the subscription hint below is still
        // decided.
        try {
            checkNotNull(info);

            // The budget item section appears only for a non-transfer transaction that has a
            // budget.
            if (info.getBudgetId() != null && !isTransfer()) {
                fragmentView.findViewById(R.id.Fragment_TransactionEditor_BudgetItemSection).setVisibility(View.VISIBLE);
            } else {
                fragmentView.findViewById(R.id.Fragment_TransactionEditor_BudgetItemSection).setVisibility(View.GONE);
            }

            if (!BudgetTransactionKind.isCommentEnabled(info.getKindId())) {
                fragmentView.findViewById(R.id.Fragment_TransactionEditor_CommentSection).setVisibility(View.GONE);
            }

            errAccountNotSelected = fragmentView.findViewById(R.id.Fragment_TransactionEditor_Account_ErrorHint);
            errBudgetItemNotSelected = fragmentView.findViewById(R.id.Fragment_TransactionEditor_BudgetItem_ErrorHint);

            // fillView sets enabled state and status first, and finishes the activity if info is
            // missing.
            fillView();

            // Stored amount and description fill the fields only on first creation, so recreation
            // does not overwrite unsaved edits. The amount is set as an absolute value and the
            // sign comes from the kind, and the keyboard stays hidden on entry.
            if (info != null && getSavedViewState() == null) {
                edtAmount.setValueAbs(info.getAmount());
                edtAmount.clearFocus();
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                edtDescription.setText(info.getDescription());
            }

            fillPerformDate();

            // Shows the currency for the current account and the full name of the current budget
            // item, whether they came from info or from saved state.
            refreshAccountState();
            budgetItemSelected(selectedBudgetItemId);

            getAnalyticsCommons().listenForAmountInput("Amount", edtAmount);
            getAnalyticsCommons().listenForTextInput("Description", edtDescription);
            getAnalyticsCommons().listenForDropdown("Account", accountSpinner);

            // The spinner is preselected with the transaction's stored account; its items arrive
            // later from the loader.
            accountSpinner.setSelectedAccountId(info.getAccountId());

        } catch (Exception e) {
            handleException(e);
        }

        // Decided outside the try so the hint is shown or hidden even when binding failed.
        if (showNoSubscriptionNotification) {
            TextView txtNoSubscription = (TextView) findView(fragmentView, R.id.Fragment_TransactionEditor_NoSubscriptionHint);
            SubscriptionStatusUtils.setNoSubscriptionHint(getActivity(), txtNoSubscription, isTrial);
        } else {
            fragmentView.findViewById(R.id.Fragment_TransactionEditor_NoSubscriptionHint).setVisibility(View.GONE);
        }

        return fragmentView;
    }

    private void fillPerformDate() {
        AppDateTimeFormat dtFormat = getUiContext().getDateTimeFormat();
        // The selector shows performDate in the app's format and reports picks to
        // performDatePickListener; the start listener only records analytics.
        txtDateTime.setDateTime(this, performDate, dtFormat, performDatePickListener);
        txtDateTime.setOnDateTimeChooseStartedListener(new DateTimeSelectorView.OnDateTimeChooseStartedListener() {
            @Override
            public void onChooseStarted() {
                getAnalyticsAgent().viewClicked("Perform date time");
            }
        });
    }

    @Override
    protected void onSaveViewInstanceState(Bundle outViewState) {
        super.onSaveViewInstanceState(outViewState);

        // Together these write everything onCreate and onViewStateRestored read back, including
        // the spinner's own state.
        accountSpinner.saveState(outViewState, KEY_ACCOUNT_SPINNER);

        BundleUtil.put(outViewState, KEY_SELECTED_ACCOUNT_ID, selectedAccountId);
        BundleUtil.put(outViewState, KEY_BUDGET_ITEM_ID, selectedBudgetItemId);
        BundleUtil.put(outViewState, KEY_PERFORM_DATE, performDate);

        BundleState.saveState(outViewState, KEY_DESCRIPTION, edtDescription);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Reads getSavedViewState rather than the parameter, the same bundle onCreate used.
        accountSpinner.restoreState(getSavedViewState(), KEY_ACCOUNT_SPINNER);

        if (getSavedViewState() != null) {
            BundleState.restoreState(getSavedViewState(), KEY_DESCRIPTION, edtDescription);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The listener is registered only when info is loaded and filters to update messages for
        // this transaction's ID.
        if (info != null) {
            getMessagingService().newFilter().withAction(MsgAction.EntityUpdated).withDataType(MsgDataType.BudgetTransaction).withId(info.getId()).registerListener(updateListener);
        }

        // The manager is activated before requesting accounts so the reload is not dropped, then
        // switched to the UI thread handling.
        loadManager.activate();
        loadAccounts();
        loadManager.setOnUI();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Mirrors onStart: loading stops and the listener is released under the same info check.
        loadManager.deactivate();

        if (info != null) {
            getMessagingService().releaseListener(updateListener);
        }
    }

    /**
     * Reacts to update messages for this transaction ID only. It reloads the info object, then
     * refreshes enabled state, status, menu and accounts.
     */
    private MessageListener updateListener = new MessageListener() {
        @Override
        public void onMessageReceived(AppMessage msg) {
            try {
                // If the reload fails, the old info is kept, but the refresh below still runs.
                BudgetTransactionInfo updated = getBusinessService().getBudgetTransactionInfo(info.getId());
                checkNotNull(updated);
                info = updated;
            } catch (Exception e) {
                handleException(e);
            }
            refreshEditStateAndStatus();
            // The menu is rebuilt from the new status and accounts are reloaded so the
            // transaction's current account is passed as forceInclude.
            getActivity().supportInvalidateOptionsMenu();
            loadAccounts();
        }
    };

    private void fillView() {
        // Runs before the null check, and refreshEditStateAndStatus handles a null info on its
        // own.
        refreshEditStateAndStatus();

        try {
            checkNotNull(info);
        } catch (RemoteException e) {
            handleException(e);
            getActivity().finish();
            return;
        }

        txtTypeName.setText(info.getKindName());
    }

    private void loadAccounts() {
        // The filter restricts the list to CanPerformTransactionAndActive accounts, and the
        // transaction's own account is sent as forceInclude; without info it is null.
        ID forceInclude = info == null ? null : info.getAccountId();

        AccountsRequest accountsRequest = new AccountsRequest();
        accountsRequest.filter = AccountFilter.CanPerformTransactionAndActive;
        accountsRequest.forceInclude = forceInclude;

        loadManager.reloadData(LOAD_ACCOUNTS, accountsRequest);
    }

    @Override
    public void onDataLoaded(String loadId, Object data, boolean isFinal) {
        // The data is used as a raw list and isFinal is ignored, so every delivery replaces the
        // spinner items.
        if (LOAD_ACCOUNTS.equals(loadId)) {
            List dtos = (List) data;
            accountSpinner.setItems(dtos);
            if (info != null) {
                // The stub text depends on editability: a prompt to select when editable, a
                // hidden-name label when not.
                if (canEdit) {
                    accountSpinner.setStubItemName(R.string.Dropdown_PleaseSelect);
                } else {
                    accountSpinner.setStubItemName(R.string.Item_Name_Hidden);
                }
            }
        }
    }

    @Override
    public void onDataFailed(String loadId, Exception error) {
        handleException(error);
    }

    /**
     * Editing is enabled only when canEdit holds and the status is 3; for example, canEdit true
     * with status 4 disables every input and shows the status name in its status color. With no
     * info all inputs are enabled and the sign cleared.
     */
    private void refreshEditStateAndStatus() {
        boolean editEnabled;

        if (info != null) {
            editEnabled = canEdit && info.getStatusId() == 3;

            if (info.getStatusId() == 3) {
                txtStatusName.setVisibility(View.GONE);
            } else {
                txtStatusName.setVisibility(View.VISIBLE);
                txtStatusName.setText(info.getStatusName());
                txtStatusName.setTextColor(BudgetTransactionStatus.getColor(getContext(), info.getStatusId()));
            }

            // The sign comes from the kind, which is why the amount field holds only an absolute
            // value.
            edtAmount.setSign(BudgetTransactionKind.getBalanceChangeSign(info.getKindId()));

        } else {
            editEnabled = true;
            txtStatusName.setVisibility(View.GONE);
            edtAmount.setSign(null);
        }

        txtDateTime.setEnabled(editEnabled);
        edtAmount.setEnabled(editEnabled);
        btnSelectBudgetItem.setEnabled(editEnabled);
        accountSpinner.setEnabled(editEnabled);
        edtDescription.setEnabled(editEnabled);
    }

    @Override
    public void onAccountSelected(AccountSpinner spnr, int position, ID accId) {
        // Only a change of account refreshes the currency, so reselecting the same account does
        // nothing.
        if (selectedAccountId != accId) {
            selectedAccountId = accId;
            refreshAccountState();
        }
    }

    private void refreshAccountState() {
        try {
            // The error hint from a failed save is hidden as soon as an account is chosen.
            errAccountNotSelected.setVisibility(View.INVISIBLE);

            AccountInfo acc = null;

            if (selectedAccountId != null) {
                acc = getBusinessService().getAccountInfo(selectedAccountId);
            }

            // With no account, or an account that cannot be found, the amount shows "-" instead of
            // a currency.
            if (acc == null) {
                edtAmount.setNoCurrency("-");
            } else {
                CurrencyInfo currency = getBusinessService().getCurrencyInfo(acc.getCurrencyId());
                checkNotNull(currency);
                edtAmount.setCurrency(currency);
            }

        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Fragment_TransactionEditor_BudgetItem_Btn) {
            getAnalyticsAgent().viewClicked("Budget item");

            try {

                Intent intent = new Intent(getContext(), BudgetItemChooserActivity.class);
                // The chooser gets the current item to preselect and the transaction type derived
                // from the kind.
                BundleUtil.put(intent, "KEY_BUDGET_ITEM_ID", selectedBudgetItemId);
                BundleUtil.put(intent, "KEY_TRANSACTION_TYPE_ID", Integer.valueOf(getBusinessService().getTransactionTypeIdForKind(info.getKindId())));

                startActivityForResult(intent, REQUEST_CODE_CHOOSE_BUDGET_ITEM);

            } catch (Exception e) {
                handleException(e);
            }
        }
    }

    /**
     * Must match the code checked in onActivityResult to recognise the chooser's result.
     */
    private static final int REQUEST_CODE_CHOOSE_BUDGET_ITEM = 1242;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CHOOSE_BUDGET_ITEM) {
            // Any result other than OK keeps the current selection.
            if (resultCode == Activity.RESULT_OK) {
                getAnalyticsAgent().eventHappened("Budget item chosen");

                ID id = BundleUtil.getId(data, "KEY_RESULT_BUDGET_ITEM_ID");
                budgetItemSelected(id);
            } else {
                getAnalyticsAgent().eventHappened("Budget item not changed");
            }
        }
    }

    private void budgetItemSelected(ID budgetItemId) {
        // Transfers have no budget item, so selection is ignored for them.
        if (info != null && isTransfer()) {
            return;
        }

        selectedBudgetItemId = budgetItemId;

        try {
            if (budgetItemId != null) {
                // A chosen item hides the save error hint. An item that no longer exists keeps its
                // old text but is shown disabled, and a null ID clears the name.
                errBudgetItemNotSelected.setVisibility(View.INVISIBLE);
                BudgetItemInfo item = getBusinessService().getBudgetItem(selectedBudgetItemId);

                if (item != null) {
                    String budgetItemFullName = getBusinessService().getBudgetItemNameWithParentsDirect(item.getId());
                    txtBudgetItemName.setText(budgetItemFullName);
                    txtBudgetItemName.setEnabled(canEdit);
                } else {
                    txtBudgetItemName.setEnabled(false);
                }
            } else {
                txtBudgetItemName.setText("");
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    private void performSave() {

        BigDecimal amount = edtAmount.getValue();
        ID accountId = accountSpinner.getSelectedAccountId();

        boolean valid = true;

        // Both checks run before deciding, so both error hints can appear at once.
        if (accountId == null) {
            errAccountNotSelected.setVisibility(View.VISIBLE);
            valid = false;
        }

        if (!isTransfer() && selectedBudgetItemId == null) {
            errBudgetItemNotSelected.setVisibility(View.VISIBLE);
            valid = false;
        }

        if (valid) {
            try {

                int kind = info.getKindId();

                SaveTransactionDto dto = new SaveTransactionDto();
                dto.id = info.getId();
                dto.performDate = performDate;
                dto.amount = amount;
                dto.accountId = accountId;
                // The currency is taken from the account currently selected in the spinner.
                dto.accountCurrency = accountSpinner.getSelectedAccount().getCurrencyId();
                // A transfer keeps its original budget; otherwise the budget is looked up through
                // the chosen item, so an item from another budget also changes the transaction's
                // budget.
                if (isTransfer()) {
                    dto.budgetId = info.getBudgetId();
                } else {
                    dto.budgetItemId = selectedBudgetItemId;
                    BudgetItemInfo item = getBusinessService().getBudgetItem(selectedBudgetItemId);
                    dto.budgetId = getBusinessService().getBudgetById(item.getBudgetId()).getId();
                }
                dto.description = EditTextUtil.getTextAsString(edtDescription);
                dto.transactionKindId = kind;

                // The screen closes only after a successful save; on failure the error is reported
                // and the editor stays open.
                getBusinessService().saveBasicTransaction(dto);
                Toast.makeText(getActivity(), R.string.Toast_SaveEditedTransaction, Toast.LENGTH_SHORT).show();
                getActivity().finish();

            } catch (Exception ex) {
                handleException(ex);
            }
        }

    }


}
