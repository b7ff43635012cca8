/*
 * Lets the user split one transaction amount across several budget items, and shows how much of it
 * is still unassigned. The total and the account come from the wizard data in the arguments. The
 * parts live in a SplitData that is saved and restored with the instance state. Each new part is
 * picked in SplitTransactionItemActivity, which is started for a result, and is added to the list
 * when that screen returns. fillData then rebinds the item rows and fillRemainingAmount recomputes
 * the remainder and the button states. Edits in a row write straight into its SplitItem, and Done
 * hands the wizard data and the parts to the host activity.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.splitter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.activities.transactions.SplitTransactionItemActivity;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardData;
import com.pellalix.budget.app.ui.widget.numberkeyboard.NumberEditText;
import com.pellalix.budget.app.ui.widget.root.NumberInputStateListener;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.OnClick;
import com.pellalix.budget.app.utils.ui.SavedValue;
import com.pellalix.budget.app.utils.ui.SavedValues;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.app.utils.view.AfterTextChangedListener;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.DecimalUtils;

import java.math.BigDecimal;
import java.util.List;

public class NewTransactionAmountSplitterFragment extends AppFragment implements NumberInputStateListener {
    /**
     * Read from the arguments in onCreate; it supplies the total, account, kind and budget used
     * throughout the screen.
     */
    private TransactionWizardData wizardData;
    public static final String KEY_WIZARD_DATA = "KEY_WIZARD_DATA";
    /**
     * Stays null when the lookup in onCreate throws; onViewStateRestored checks this before
     * drawing anything.
     */
    private CurrencyInfo currencyInfo;

    @BindView(R.id.Fragment_AmountSplitter_AllAmount)
    private TextView allAmount;
    @BindView(R.id.Fragment_AmountSplitter_RemainingAmount)
    private TextView remainingAmount;
    @BindView(R.id.Fragment_AmountSplitter_BtnDone)
    private View btnDone;
    @BindView(R.id.Fragment_AmountSplitter_BtnDone_Image)
    private ImageView btnDoneImage;
    @BindView(R.id.Fragment_AmountSplitter_BtnDone_Text)
    private TextView btnDoneText;
    @BindView(R.id.Fragment_AmountSplitter_Btn_UseLastPart)
    private View btnUseLastPart;
    @BindView(R.id.Fragment_AmountSplitter_Table)
    private ViewGroup tableItems;
    @BindView(R.id.Fragment_AmountSplitter_Btn_AddOneMore)
    private View btnAddMore;
    @BindView(R.id.Fragment_AmountSplitter_BottomBtnSection)
    private View bottomBtnSection;

    /**
     * SavedValues writes this field to the instance state bundle and reads it back, so the parts
     * survive recreation.
     */
    @SavedValue
    private SplitData splitData;

    /**
     * Matches the request made in addOneMore to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_ITEM = 1823;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wizardData = BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);

        try {
            currencyInfo = getBusinessService().getCurrencyInfoForAccount(wizardData.getAccountId());
        } catch (RemoteException e) {
            handleException(e);
            // Amounts cannot be shown without the account's currency, so the wizard closes.
            getActivity().finish();
        }

        // A fresh start begins with no parts; a recreated fragment takes its parts from the saved
        // bundle, so earlier edits are kept.
        if (savedInstanceState == null) {
            splitData = new SplitData(wizardData.getAmount());
        } else {
            SavedValues.load(this, savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SavedValues.save(this, outState);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Amount splitter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_wizard_amount_splitter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewBinder.bindViews(this, view);
        ViewBinder.bindListeners(this, view);
        // Registered here and removed in onDestroyView, so number-input changes reach this
        // fragment only while its views exist.
        getAppActivity().getAppViewContext().addNumberInputStateListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getAppActivity().getAppViewContext().removeNumberInputStateListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs here because the views are bound by now and splitData is set on both the fresh and
        // the restored path. Skipped when the currency failed to load and the wizard is closing.
        if (currencyInfo != null) {
            fillData();
        }
    }

    /**
     * Rebinds every row to the current items in splitData, reusing existing row views, then
     * refreshes the remainder. Any exception during binding, such as a failed name lookup, is
     * handled and binding stops, but the remainder below is still updated.
     */
    private void fillData() {
        try {
            allAmount.setText(currencyInfo.formatAmount(wizardData.getAmount(), FormatSpec.CLASSIC));

            List<SplitItem> items = splitData.getItems();

            // The loop reads child i for each item, so after this call the table must have at
            // least as many rows as there are items.
            ViewGroupUtils.expandCapacity(tableItems, items.size(),
                    R.layout.fragment_transaction_wizard_amount_splitter_item, false);

            for (int i = 0; i < items.size(); i++) {
                View itemView = tableItems.getChildAt(i);
                final SplitItem item = items.get(i);
                NumberEditText amount = findView(itemView, R.id.TransactionWizard_AmountSplitter_Item_Amount);
                TextView name = findView(itemView, R.id.TransactionWizard_AmountSplitter_Item_Name);
                View btnRemove = findView(itemView, R.id.TransactionWizard_AmountSplitter_Item_BtnRemove);
                EditText comment = findView(itemView, R.id.TransactionWizard_AmountSplitter_Item_Comment);
                amount.setCurrencyCode(currencyInfo.getCurrencyCode());

                amount.setValue(item.getAmount());

                name.setText(getBusinessService().getBudgetItemNameWithParentsDirect(item.getBudgetItemId()));

                // A new listener is created on each pass and bound to this item, so a reused row
                // removes the item it now shows.
                btnRemove.setOnClickListener(new OnItemClickListener(item));
                // Typed amounts go straight into the item, and the remainder is recomputed on
                // every change.
                amount.setInputListener(new NumberEditText.InputListener() {
                    @Override
                    public boolean onInputValueChanged(BigDecimal decimal) {
                        item.setAmount(decimal);
                        fillRemainingAmount();
                        return false;
                    }
                });

                // Reused rows keep their listener in the tag, so only the bound item is swapped
                CommentListener commentListener;
                commentListener = (CommentListener) comment.getTag();
                if (commentListener == null) {
                    commentListener = new CommentListener();
                    comment.addTextChangedListener(commentListener);
                }
                // Set before setText below, because setText notifies the row's text watcher. In
                // the other order, the new text would be written into the item the row showed
                // before.
                commentListener.splitItem = item;
                comment.setTag(commentListener);
                comment.setText(item.getComment());
            }
        } catch (Exception e) {
            handleException(e);
        }
        fillRemainingAmount();
    }

    /**
     * The remainder is the wizard total minus the sum of all parts. Example: a total of 100 with
     * parts 60 and 40 gives 0, which enables Done and disables Use last part. A single part of 60
     * gives 40, which enables Use last part and disables Done. Parts of 60 and 60 give -20, shown
     * in red, and both buttons are off.
     */
    private void fillRemainingAmount() {
        BigDecimal allSum = wizardData.getAmount();
        BigDecimal sumWithoutLastItem = splitData.getSumAmount();
        BigDecimal remaining = allSum.subtract(sumWithoutLastItem);
        remainingAmount.setText(currencyInfo.formatAmount(remaining, FormatSpec.CLASSIC));
        // Zero counts as in range, so only an overspent split turns red.
        if (DecimalUtils.isBiggerOrEquals(remaining, BigDecimal.ZERO)) {
            remainingAmount.setTextColor(ContextUtils.getColor(getContext(), R.color.Base_Money));
        } else {
            remainingAmount.setTextColor(ContextUtils.getColor(getContext(), R.color.Base_Red));
        }

        if (DecimalUtils.isBigger(remaining, BigDecimal.ZERO)) {
            btnUseLastPart.setEnabled(true);
        } else {
            btnUseLastPart.setEnabled(false);
        }

        // The Done image and text are tinted by hand to show the same state as the button's
        // enabled flag.
        int doneColor;
        if (DecimalUtils.isZero(remaining)) {
            btnDone.setEnabled(true);
            doneColor = ContextUtils.getColor(getContext(), R.color.Text_White);
        } else {
            btnDone.setEnabled(false);
            doneColor = ContextUtils.getColor(getContext(), R.color.Text_Disabled_OnPrimaryBackground);
        }
        ImageViewCompat.setImageTintList(btnDoneImage, ColorStateList.valueOf(doneColor));
        btnDoneText.setTextColor(doneColor);
    }

    @OnClick(R.id.Fragment_AmountSplitter_Btn_AddOneMore)
    void onClickAddMore() throws Exception {
        // Null means the new part starts with no preset amount.
        addOneMore(null);
    }

    @OnClick(R.id.Fragment_AmountSplitter_Btn_UseLastPart)
    void onClickUseLastPart() throws Exception {
        // This is the same remainder fillRemainingAmount computes. The button is enabled only when
        // it is above zero, so the preset is positive: 30 when 70 of 100 is already split.
        BigDecimal allSum = wizardData.getAmount();
        BigDecimal sumWithoutLastItem = splitData.getSumAmount();
        BigDecimal remaining = allSum.subtract(sumWithoutLastItem);
        addOneMore(remaining);
    }

    @OnClick(R.id.Fragment_AmountSplitter_BtnDone)
    void onClickDone() throws Exception {
        // The host activity must implement SplitResultListener. The button is enabled only once
        // the parts add up exactly to the total.
        SplitResultListener listener = (SplitResultListener) getActivity();
        listener.onTransactionSplitDone(wizardData, splitData);
    }

    /**
     * Opens the item picker with intent extras for the preset amount, the transaction type derived
     * from the wizard kind, the account and the budget.
     */
    private void addOneMore(BigDecimal amount) throws Exception {
        Intent chooseItemIntent = new Intent(getContext(), SplitTransactionItemActivity.class);
        int typeId = getBusinessService().getTransactionTypeIdForKind(wizardData.getKindId());
        BundleUtil.put(chooseItemIntent,
                "KEY_AMOUNT", amount);
        BundleUtil.put(chooseItemIntent,
                "KEY_TRANSACTION_TYPE_ID", Integer.valueOf(typeId));
        BundleUtil.put(chooseItemIntent,
                "KEY_ACCOUNT_ID", wizardData.getAccountId());
        BundleUtil.put(chooseItemIntent,
                "KEY_BUDGET_ID", wizardData.getBudgetId());
        startActivityForResult(chooseItemIntent, REQUEST_CODE_ADD_ITEM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_ITEM) {
            // Any other result code, such as a cancelled picker, leaves the parts unchanged.
            if (resultCode == SplitTransactionItemActivity.RESULT_CODE_ITEM_FILL) {
                SplitItem item = BundleUtil.getParcelable(data, "RESULT_KEY_SPLIT_ITEM");
                splitData.addItem(item);
                // Redraws all rows so the new part gets a row and the remainder updates.
                fillData();
            }
        }
    }

    /**
     * Removes the exact item it was made for. SplitItem keeps Object equality, so ArrayList.remove
     * matches by identity, and two parts with equal values stay distinct.
     */
    private class OnItemClickListener implements View.OnClickListener {
        private final SplitItem splitItem;

        private OnItemClickListener(SplitItem splitItem) {
            this.splitItem = splitItem;
        }

        @Override
        public void onClick(View v) {
            splitData.removeItem(splitItem);
            fillData();
        }
    }

    /**
     * There is one per comment field, kept in the view tag; fillData repoints splitItem to
     * whichever item the reused row shows.
     */
    private class CommentListener extends AfterTextChangedListener {
        private SplitItem splitItem;

        @Override
        public void afterTextChanged(String newText) {
            splitItem.setComment(newText);
        }
    }

    @Override
    public void onNumberInputStateChanged(boolean isInputActive) {
        // The bottom buttons are hidden while number input is active and shown again once it ends.
        if (isInputActive) {
            bottomBtnSection.setVisibility(View.GONE);
        } else {
            bottomBtnSection.setVisibility(View.VISIBLE);
        }
    }
}
