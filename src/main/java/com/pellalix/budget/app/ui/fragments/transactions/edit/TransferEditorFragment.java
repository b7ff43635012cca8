/*
 * Edits an existing transfer between two accounts, identified by the group id passed in the
 * fragment arguments. onCreate reads that id, restores the saved fields and registers one account
 * loader per side. On a fresh start, onViewCreated fetches the group and both budgets'
 * subscription status and fills the widgets. onViewStateRestored then reloads both account lists,
 * shows the currency for each side and wires the listeners. The shared fields statusId,
 * accountFrom/accountTo, currencyFrom/currencyTo and isEditingEnabledBySubscription decide which
 * widgets are enabled and whether the target amount mirrors the source. Menu actions save through
 * updateTransfer, switch the status through refreshStatus, or open the delete dialog.
 */
package com.pellalix.budget.app.ui.fragments.transactions.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.DataNotAvailableException;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.system.components.ui.loader.ILoadManager;
import com.pellalix.budget.app.system.components.ui.loader.ILoaderCallback;
import com.pellalix.budget.app.system.components.ui.loader.LoadManagerFactory;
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
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.MenuHandler;
import com.pellalix.budget.app.utils.ui.OnMenuClick;
import com.pellalix.budget.app.utils.ui.SavedValue;
import com.pellalix.budget.app.utils.ui.SavedValues;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.businessobjects.info.AccountInfo;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.businessobjects.info.BudgetTransactionGroupInfo;
import com.pellalix.budget.businessobjects.info.BudgetTransactionGroupItemInfo;
import com.pellalix.budget.businessobjects.subscription.SubscriptionStatusForBudget;
import com.pellalix.budget.businessservices.businessdto.UpdateTransferDto;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Implements ILoaderCallback so that the load manager created in onCreate delivers account lists
 * to onDataLoaded and failures to onDataFailed.
 */
public class TransferEditorFragment extends AppFragment implements ILoaderCallback {

    /**
     * Loader tags, one per spinner; onDataLoaded compares the incoming loader name against them to
     * pick the spinner that receives the list.
     */
    private static final String LOAD_ACCOUNT_FROM = "LOAD_ACCOUNT_FROM";
    private static final String LOAD_ACCOUNT_TO = "LOAD_ACCOUNT_TO";

    /**
     * Bundle keys for saving and restoring the visibility of the account error hints across view
     * recreation.
     */
    private static final String STATE_ERR_ACCOUNT_FROM = "STATE_ERR_ACCOUNT_FROM";
    private static final String STATE_ERR_ACCOUNT_TO = "STATE_ERR_ACCOUNT_TO";
    private static final String STATE_ERR_AMOUNT_FROM = "STATE_ERR_AMOUNT_FROM";
    private static final String STATE_ERR_AMOUNT_TO = "STATE_ERR_AMOUNT_TO";

    public static final String KEY_TRANSFER_GROUP_ID = "KEY_TRANSFER_GROUP_ID";

    /**
     * Not a saved value; onCreate reads it from the arguments every time.
     */
    private ID groupId;
    @SavedValue private ID budgetIdFrom;
    @SavedValue private ID budgetIdTo;
    @SavedValue private ID idFrom;
    @SavedValue private ID idTo;
    @SavedValue private ID accountFrom;
    @SavedValue private ID accountTo;
    @BindView(R.id.Fragment_TransferEditor_Description) private EditText edtDescription;
    @BindView(R.id.Fragment_TransferEditor_AmountFrom) private AmountEditorView edtAmountFrom;
    @BindView(R.id.Fragment_TransferEditor_AmountTo) private AmountEditorView edtAmountTo;
    @BindView(R.id.Fragment_TransferEditor_Info_StatusName) private TextView txtStatus;
    @BindView(R.id.Fragment_TransferEditor_PerformDateTime) private DateTimeSelectorView txtDateTime;
    @BindView(R.id.Fragment_TransferEditor_AccountFrom_Spinner) private AccountSpinner spinnerAccountFrom;
    @BindView(R.id.Fragment_TransferEditor_AccountTo_Spinner) private AccountSpinner spinnerAccountTo;

    @BindView(R.id.Fragment_TransferEditor_AccountFrom_ErrorHint) private View errAccountFrom;
    @BindView(R.id.Fragment_TransferEditor_AccountTo_ErrorHint) private View errAccountTo;

    private ILoadManager loadManager;
    /**
     * Not a saved value, so only the fresh-start branch of onViewCreated can set it to false.
     */
    private boolean isEditingEnabledBySubscription = true;
    private boolean isTrial = false;
    @SavedValue private Integer statusId;
    @SavedValue private DateTime performDate;
    /**
     * Currency ids from fillAccountCurrencyText, which returns -1 for a missing account or a
     * failed lookup; equal values make the target amount follow the source amount.
     */
    private int currencyFrom;
    private int currencyTo;

    /**
     * Stores the picked date only in performDate, which onClickMenuSave later copies into the DTO.
     */
    private final DateTimeChooserListener performDatePickListener = new DateTimeChooserListener() {
        @Override
        public void onDateTimeSet(DateTime value) {
            getAnalyticsAgent().eventHappened("Perform date time set");
            TransferEditorFragment.this.performDate = value;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment never receives onCreateOptionsMenu, and the
        // Save/Cancel/Restore/Delete actions would not appear.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        groupId = BundleUtil.getId(args, KEY_TRANSFER_GROUP_ID);

        // Restores the saved fields before the loaders are registered; onViewStateRestored later
        // reads accountFrom and accountTo from these values.
        SavedValues.load(this, getSavedViewState());

        loadManager = LoadManagerFactory.create(this);
        loadManager.registerDataRunnable(LOAD_ACCOUNT_FROM, new AccountsLoader(), true);
        loadManager.registerDataRunnable(LOAD_ACCOUNT_TO, new AccountsLoader(), true);
        loadManager.setCallback(this);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Transfer editor");
    }

    @Override
    protected void onSaveViewInstanceState(Bundle outState) {
        super.onSaveViewInstanceState(outState);
        SavedValues.save(this, outState);
        if (getView() != null) {
            BundleState.saveVisibility(outState, STATE_ERR_ACCOUNT_FROM, errAccountFrom);
            BundleState.saveVisibility(outState, STATE_ERR_ACCOUNT_TO, errAccountTo);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_transfer_editor, menu);
        try {
            if (isEditingEnabledBySubscription) {
                // Status 3 shows Save, Cancel and Delete; any other status shows Restore and
                // Delete. When the subscription blocks editing, no items are made visible.
                if (statusId == 3) {
                    menu.findItem(R.id.Fragment_EditTransfer_Action_Save).setVisible(true);
                    menu.findItem(R.id.Fragment_EditTransfer_Action_Cancel).setVisible(true);
                    menu.findItem(R.id.Fragment_EditTransfer_Action_Delete).setVisible(true);
                } else {
                    menu.findItem(R.id.Fragment_EditTransfer_Action_Restore).setVisible(true);
                    menu.findItem(R.id.Fragment_EditTransfer_Action_Delete).setVisible(true);
                }
            }
        } catch (Exception e) {
            // Any exception here, including one from unboxing a null statusId, is passed to
            // handleDataError instead of failing menu creation.
            handleDataError(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MenuHandler dispatches the item to the matching @OnMenuClick method below; when none
        // matches, the default handling runs.
        if (MenuHandler.handleOnMenuClick(this, item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transfer_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the @BindView fields and @OnMenuClick handlers; every later method that touches a
        // widget depends on this having run.
        ViewBinder.bindViews(this, view);
        ViewBinder.bindListeners(this, view);

        // With saved state, only the hint visibility is restored; the field values come from
        // SavedValues and the widgets keep their own state.
        if (getSavedViewState() != null) {
            BundleState.restoreVisibility(getSavedViewState(), STATE_ERR_ACCOUNT_FROM, errAccountFrom);
            BundleState.restoreVisibility(getSavedViewState(), STATE_ERR_ACCOUNT_TO, errAccountTo);
        }
        else {
            // Fresh start: the group is fetched from the business service and every field is set
            // from it.
            edtAmountFrom.clearFocus();
            edtAmountTo.clearFocus();
            try {
                BudgetTransactionGroupInfo groupInfo = getBusinessService().getTransactionGroupInfo(groupId);
                checkNotNull(groupInfo);

                // Both budgets are checked; if either blocks transactions, editing is disabled.
                // When both block, isTrial ends up with the value from the target budget because
                // that check runs last.
                SubscriptionStatusForBudget subscriptionFrom = getBusinessService().getSubscriptionStatusForBudget(groupInfo.getGroupItemTransferFrom().getBudgetId());
                if (!subscriptionFrom.isCanPerformTransactions()) {
                    isEditingEnabledBySubscription = false;
                    isTrial = subscriptionFrom.isTrial();
                }
                SubscriptionStatusForBudget subscriptionTo = getBusinessService().getSubscriptionStatusForBudget(groupInfo.getGroupItemTransferTo().getBudgetId());
                if (!subscriptionTo.isCanPerformTransactions()) {
                    isEditingEnabledBySubscription = false;
                    isTrial = subscriptionTo.isTrial();
                }

                // The ids, status and date are stored before the editable check, so they are set
                // even when DataNotAvailableException is thrown below.
                statusId = groupInfo.getStatusId();
                performDate = groupInfo.getPerformDate();

                BudgetTransactionGroupItemInfo fromItem = groupInfo.getGroupItemTransferFrom();
                idFrom = fromItem.getId();
                budgetIdFrom = fromItem.getBudgetId();
                accountFrom = fromItem.getAccountId();

                BudgetTransactionGroupItemInfo toItem = groupInfo.getGroupItemTransferTo();
                idTo = toItem.getId();
                accountTo = toItem.getAccountId();
                budgetIdTo = toItem.getBudgetId();

                // The exception skips filling the widgets and goes to handleDataError through the
                // catch below.
                if(!groupInfo.isEditable())
                    throw new DataNotAvailableException();

                edtDescription.setText(groupInfo.getDescription());
                statusId = groupInfo.getStatusId();
                performDate = groupInfo.getPerformDate();
                // Amounts are set as absolute values, so the sign kept on each group item does not
                // show in the editor.
                edtAmountFrom.setValueAbs(fromItem.getAmount());
                edtAmountTo.setValueAbs(toItem.getAmount());
                spinnerAccountFrom.setSelectedAccountId(accountFrom);
                spinnerAccountTo.setSelectedAccountId(accountTo);

            } catch (Exception e) {
                handleDataError(e);
            }
        }

        // Applies the subscription flag to every input; fillStatus later narrows this further by
        // status.
        txtDateTime.setEnabled(isEditingEnabledBySubscription);
        edtAmountFrom.setEnabled(isEditingEnabledBySubscription);
        edtAmountTo.setEnabled(isEditingEnabledBySubscription);
        spinnerAccountFrom.setEnabled(isEditingEnabledBySubscription);
        spinnerAccountTo.setEnabled(isEditingEnabledBySubscription);
        edtDescription.setEnabled(isEditingEnabledBySubscription);

        // The hint view is hidden when editing is allowed; otherwise SubscriptionStatusUtils fills
        // it, with different text for trial budgets.
        if (isEditingEnabledBySubscription) {
            view.findViewById(R.id.Fragment_TransferEditor_NoSubscriptionHint).setVisibility(View.GONE);
        }
        else {
            TextView txtNoSubscriptionHint = findView(view, R.id.Fragment_TransferEditor_NoSubscriptionHint);
            SubscriptionStatusUtils.setNoSubscriptionHint(getActivity(), txtNoSubscriptionHint, isTrial);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The manager is activated here and deactivated in onDestroyView, so loads run only while
        // a view exists.
        loadManager.activate();
        // Each request passes the currently selected account as forceInclude together with the
        // filter for active accounts that can take transactions.
        loadAccounts(LOAD_ACCOUNT_FROM, accountFrom);
        loadAccounts(LOAD_ACCOUNT_TO, accountTo);
        loadManager.setOnUI();

        // These run on every view restore, so currencies and enabled states are recomputed from
        // the saved fields rather than from the widgets.
        fillDateTime();
        fillStatus();
        fillAccountFrom();
        fillAccountTo();

        // Choosing a source account updates its currency, re-checks the target field, copies the
        // amount when the currencies match and hides the error hint set by onClickMenuSave.
        spinnerAccountFrom.setOnAccountSelectedListener(new AccountSpinner.OnAccountSelectedListener() {
            @Override
            public void onAccountSelected(AccountSpinner parent, int position, ID accountId) {
                accountFrom = accountId;
                fillAccountFrom();
                // Passing true copies the source amount when both currencies match; for example,
                // two accounts with currency 5 turn a source amount of 100 into a target amount of
                // 100.
                refreshAmountToField(true);

                // The source amount can be edited only when an account is chosen and the
                // subscription allows editing.
                edtAmountFrom.setEnabled(isEditingEnabledBySubscription && accountFrom != null);
                errAccountFrom.setVisibility(View.INVISIBLE);
            }
        });
        getAnalyticsCommons().listenForDropdown("Account from", spinnerAccountFrom);

        spinnerAccountTo.setOnAccountSelectedListener(new AccountSpinner.OnAccountSelectedListener() {
            @Override
            public void onAccountSelected(AccountSpinner parent, int position, ID accountId) {
                accountTo = accountId;
                fillAccountTo();
                // Passing true here also copies the source amount whenever the new target account
                // has the same currency as the source.
                refreshAmountToField(true);
                errAccountTo.setVisibility(View.INVISIBLE);
            }
        });
        getAnalyticsCommons().listenForDropdown("Account to", spinnerAccountTo);

        // While both sides share a currency, each change to the source amount is copied into the
        // target amount.
        edtAmountFrom.addListener(new AmountEditorView.Listener() {
            @Override
            public void onAmountChanged(AmountEditorView view, BigDecimal newValue) {
                if (currencyFrom == currencyTo)
                    edtAmountTo.setValueAbs(newValue);
            }
        });
        getAnalyticsCommons().listenForAmountInput("Amount from", edtAmountFrom);
        getAnalyticsCommons().listenForAmountInput("Amount to", edtAmountTo);
    }

    /**
     * Reloads the list for one spinner; the tag picks which registered loader runs and which
     * spinner receives the result.
     */
    private void loadAccounts(String tag, ID forceKeepAccount) {
        AccountsRequest request = new AccountsRequest();
        request.filter = AccountFilter.CanPerformTransactionAndActive;
        request.forceInclude = forceKeepAccount;
        loadManager.reloadData(tag, request);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDataLoaded(String loaderName, Object data, boolean isCache) {
        if (LOAD_ACCOUNT_FROM.equals(loaderName)) {
            // The unchecked cast relies on AccountsLoader delivering a List of AccountListItem for
            // both tags.
            List<AccountListItem> accounts = (List<AccountListItem>) data;
            spinnerAccountFrom.setItems(accounts);
        }
        if (LOAD_ACCOUNT_TO.equals(loaderName)) {
            List<AccountListItem> accounts = (List<AccountListItem>) data;
            spinnerAccountTo.setItems(accounts);
        }
    }

    @Override
    public void onDataFailed(String loaderName, Exception exception) {
        handleDataError(exception);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadManager.deactivate();
    }

    /**
     * statusId is updated only after the remote call succeeds. The menu is then invalidated so
     * onCreateOptionsMenu rebuilds it for the current status.
     */
    private void refreshStatus(int newStatusId) {
        try {
            getBusinessService().setBudgetTransactionGroupStatus(groupId, newStatusId);
            statusId = newStatusId;
        }
        catch (RemoteException e) {
            // On failure statusId keeps its old value, but the menu is still rebuilt and the
            // status redrawn from that value.
            handleException(e);
        }
        getActivity().supportInvalidateOptionsMenu();
        fillStatus();
    }

    private void fillAccountFrom() {
        // Stores the currency returned for the source account; -1 when no account is chosen.
        currencyFrom = fillAccountCurrencyText(accountFrom, edtAmountFrom);
    }

    private void fillAccountTo() {
        currencyTo = fillAccountCurrencyText(accountTo, edtAmountTo);
        // Re-checks the target field after the target currency changes; false keeps the target
        // amount as it is.
        refreshAmountToField(false);
    }

    /**
     * Only status 3 allows an editable target amount, and only when the currencies differ.
     * Example: status 3 with currencies 5 and 7 enables the field if the subscription allows it
     * and accountTo is set; currencies 5 and 5 disable it because it mirrors the source.
     */
    private void refreshAmountToField(boolean copySourceAmount) {
        // The null check guards the unboxing of statusId, since this can run before a status has
        // been loaded.
        if (statusId != null && statusId == 3) {
            if (currencyFrom == currencyTo)
                edtAmountTo.setEnabled(false);
            else
                edtAmountTo.setEnabled(isEditingEnabledBySubscription && accountTo != null);
        }
        else
            edtAmountTo.setEnabled(false);
        if (copySourceAmount && currencyFrom == currencyTo) {
            edtAmountTo.setValueAbs(edtAmountFrom.getValue());
        }
    }

    /**
     * Shows the account's currency on the amount editor and returns its id. A null account shows
     * "-" with no currency, and both that case and any exception return -1.
     */
    private int fillAccountCurrencyText(ID accountId, AmountEditorView view) {
        try {
            if (accountId == null) {
                view.setNoCurrency("-");
            } else {
                AccountInfo accountInfo = getBusinessService().getAccountInfo(accountId);
                checkNotNull(accountInfo);
                view.setCurrency(getBusinessService().getCurrencyInfo(accountInfo.getCurrencyId()));
                return accountInfo.getCurrencyId();
            }
        } catch (Exception e) {
            handleDataError(e);
        }
        return -1;
    }

    private void fillDateTime() {
        AppDateTimeFormat dateFormat = getUiContext().getDateTimeFormat();
        // The listener is passed in so a picked date reaches performDate; the format comes from
        // the UI context.
        txtDateTime.setDateTime(this, performDate, dateFormat, performDatePickListener);
        txtDateTime.setOnDateTimeChooseStartedListener(new DateTimeSelectorView.OnDateTimeChooseStartedListener() {
            @Override
            public void onChooseStarted() {
                getAnalyticsAgent().viewClicked("Perform date time");
            }
        });
    }

    private void fillStatus() {
        try {
            // set status text
            if (statusId == 3)
                txtStatus.setVisibility(View.GONE);
            else {
                txtStatus.setVisibility(View.VISIBLE);
                String statusName = getBusinessService().getTransactionStatusName(statusId);
                txtStatus.setText(statusName);
            }

            // if transaction is non approved - it can't be modified
            final boolean isEditable = statusId == 3;
            txtDateTime.setEnabled(isEditingEnabledBySubscription && isEditable);
            spinnerAccountFrom.setEnabled(isEditingEnabledBySubscription && isEditable);
            spinnerAccountTo.setEnabled(isEditingEnabledBySubscription && isEditable);
            edtAmountFrom.setEnabled(isEditingEnabledBySubscription && isEditable);
            refreshAmountToField(false);
            edtDescription.setEnabled(isEditingEnabledBySubscription && isEditable);
            // When the transfer cannot be edited, validation hints from an earlier save are
            // hidden.
            if (!isEditable) {
                errAccountFrom.setVisibility(View.INVISIBLE);
                errAccountTo.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            handleDataError(e);
        }
    }

    @OnMenuClick(R.id.Fragment_EditTransfer_Action_Save)
    private void onClickMenuSave(MenuItem item) {
        getAnalyticsAgent().contextMenuClick("Save");
        try {
            // The DTO is built from the saved fields and the current widget values; status is sent
            // unchanged.
            UpdateTransferDto dto = new UpdateTransferDto();
            dto.groupId = groupId;
            dto.performDate = this.performDate;
            dto.fromId = this.idFrom;
            dto.toId = this.idTo;
            dto.accountFromId = this.accountFrom;
            dto.accountToId = this.accountTo;
            dto.budgetFromId = this.budgetIdFrom;
            dto.budgetToId = this.budgetIdTo;
            dto.amountFrom = edtAmountFrom.getValue();
            dto.amountTo = edtAmountTo.getValue();
            dto.statusId = this.statusId;
            dto.description = EditTextUtil.getTextAsString(edtDescription);

            // validate
            boolean isValid = true;
            if (dto.accountFromId == null) {
                errAccountFrom.setVisibility(View.VISIBLE);
                isValid = false;
            }
            if (dto.accountToId == null) {
                errAccountTo.setVisibility(View.VISIBLE);
                isValid = false;
            }

            if (isValid) {
                getBusinessService().updateTransfer(dto);
                Toast.makeText(getActivity(), R.string.Toast_SaveEditedTransaction, Toast.LENGTH_SHORT).show();
                // The activity is closed only after updateTransfer returns; an exception skips the
                // toast and the finish and goes to handleDataError.
                getActivity().finish();
            }
        } catch (Exception ex) {
            handleDataError(ex);
        }
    }

    @OnMenuClick(R.id.Fragment_EditTransfer_Action_Cancel)
    private void onClickMenuCancel(MenuItem item) {
        getAnalyticsAgent().contextMenuClick("Cancel");
        // Moves the group to status 4, which is not 3, so the rebuilt menu offers Restore and the
        // inputs become disabled.
        refreshStatus(4);
    }

    @OnMenuClick(R.id.Fragment_EditTransfer_Action_Restore)
    private void onClickMenuRestore(MenuItem item) {
        getAnalyticsAgent().contextMenuClick("Restore");
        // Sets status 3, which brings back Save and Cancel and re-enables the inputs if the
        // subscription allows it.
        refreshStatus(3);
    }

    @OnMenuClick(R.id.Fragment_EditTransfer_Action_Delete)
    private void onClickMenuDelete(MenuItem item) {
        getAnalyticsAgent().contextMenuClick("Delete");
        // The dialog gets the group id under the key "KEY_GROUP_ID" through its arguments; this
        // fragment does not remove anything itself.
        BundleBuilder.create().put("KEY_GROUP_ID", groupId)
                .setToFragment(new DeleteTransactionDialogFragment())
                .show(getFragmentManager(), null);
    }
}
