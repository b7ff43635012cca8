/*
 * Offers a wizard step for an account balance mismatch with three choices: add a transaction for
 * the difference, do nothing, or record a balance correction. onCreate reads the account id and
 * difference from the arguments. onViewCreated formats that difference in the account's currency
 * and puts it into the title and the radio labels. Each radio selection logs an analytics click
 * and refreshes the wizard's prev/next buttons. onFinish acts on whichever option is checked, and
 * onActivityResult completes the transaction path once the transaction wizard reports success.
 */
package com.pellalix.budget.app.ui.fragments.accounts.balancecorrection;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.WizardFragment;
import com.pellalix.budget.app.ui.activities.transactions.TransactionWizardActivity;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.OnRadioChecked;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class BalanceCorrectionVariantsFragment extends WizardFragment {
    /**
     * Request code that lets onActivityResult recognise the result of the transaction wizard
     * started in onFinish.
     */
    private static final int REQUEST_CODE_TRANSACTION = 0x1046;

    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    public static final String KEY_CORRECTION_AMOUNT = "KEY_CORRECTION_AMOUNT";

    @BindView(R.id.Fragment_BalanceCorrectionWizard_Variants_Title)
    private TextView txtTitle;

    @BindView(R.id.Fragment_BalanceCorrectionWizard_Variants_Transaction)
    private RadioButton radioTransaction;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_Variants_DoNothing)
    private RadioButton radioDoNothing;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_Variants_Correction)
    private RadioButton radioCorrection;

    private ID accountId;
    private BigDecimal correctionAmount;

    public BalanceCorrectionVariantsFragment() {
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Variants");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values are read once here and reused by the labels in onViewCreated and by every
        // branch of onFinish.
        accountId = BundleUtil.getId(getArguments(), KEY_ACCOUNT_ID);
        correctionAmount = BundleUtil.getDecimal(getArguments(), KEY_CORRECTION_AMOUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_balance_correction_variants, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewBinder.bindViews(this, view);
        ViewBinder.bindListeners(this, view);

        // Empty fallback means that when the currency lookup throws, the failure goes to
        // handleException and the title and radios still get their texts, just without the amount.
        String formattedAmount = "";

        try {
            // The difference is formatted with the currency info of this specific account, so the
            // labels show the account's own currency.
            formattedAmount = getBusinessService().getCurrencyInfoForAccount(accountId).formatAmount(correctionAmount, FormatSpec.CLASSIC_PLUS_MINUS);
        } catch (Exception ex) {
            handleException(ex);
        }

        txtTitle.setText(getString(R.string.Fragment_BalanceCorrection_Variants_Title, formattedAmount));
        radioTransaction.setText(getString(R.string.Fragment_BalanceCorrection_Variants_AddTransaction_Radio, formattedAmount));
        radioCorrection.setText(getString(R.string.Fragment_BalanceCorrection_Variants_Correction_Radio, formattedAmount));

        // Refreshed once after binding so the navigation buttons match the radios' state before
        // the user touches anything.
        refreshPrevNextButtons();
    }

    @OnRadioChecked(R.id.Fragment_BalanceCorrectionWizard_Variants_Transaction)
    private void onSelectedTransaction() {
        getAnalyticsAgent().viewClicked("Radio - transaction");
        refreshPrevNextButtons();
    }

    @OnRadioChecked(R.id.Fragment_BalanceCorrectionWizard_Variants_DoNothing)
    private void onSelectedDoNothing() {
        getAnalyticsAgent().viewClicked("Radio - do nothing");
        refreshPrevNextButtons();
    }

    @OnRadioChecked(R.id.Fragment_BalanceCorrectionWizard_Variants_Correction)
    private void onSelectedCorrection() {
        getAnalyticsAgent().viewClicked("Radio - correction");
        refreshPrevNextButtons();
    }

    public boolean isVariantChosen() {
        // The null checks make this return false before onViewCreated has bound the radios,
        // instead of throwing.
        return !(radioTransaction == null || radioDoNothing == null || radioCorrection == null)
                && (radioTransaction.isChecked() || radioDoNothing.isChecked() || radioCorrection.isChecked());
    }

    public void onFinish() {
        // Each option is tested in its own if, so every checked radio triggers its own action.
        if (radioTransaction.isChecked()) {
            Intent intent = new Intent(getAnalyticsContext(), TransactionWizardActivity.class);
            // Literal keys carry the account and the signed difference into the transaction
            // wizard.
            BundleUtil.put(intent, "KEY_ACCOUNT_ID", accountId);
            BundleUtil.put(intent, "KEY_BALANCE_CHANGE", correctionAmount);

            // Вот для этого и нужен возврат балуна вызвавшей активити, чтобы мы не стартовали его
            // паралельно с нашей

            BundleUtil.put(intent, "KEY_DISABLE_PREDEFINE", Boolean.TRUE);
            // Asks the transaction wizard to report back instead of finishing on its own; the
            // result is handled in onActivityResult.
            BundleUtil.put(intent, "KEY_REQUEST_RETURN_RESULT", Boolean.TRUE);

            // Started from this fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, REQUEST_CODE_TRANSACTION);
        }
        if (radioDoNothing.isChecked()) {
            // Doing nothing simply closes the hosting activity without changing the account.
            getActivity().finish();
        }
        if (radioCorrection.isChecked()) {
            // The correction is passed to a confirmation dialog with the same account and amount;
            // this method does not finish the activity on this path.
            BundleBuilder.create()
                    .put("KEY_ACCOUNT_ID", accountId)
                    .put("KEY_CORRECTION_AMOUNT", correctionAmount)
                    .setToFragment(BalanceCorrectionConfirmationDialogFragment.class)
                    .show(getFragmentManager(), "TAG_BALANCE_CORRECTION_CONFIRMATION");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful transaction-added result for this request code is handled; a cancelled
        // wizard leaves this screen open.
        if (requestCode == REQUEST_CODE_TRANSACTION && resultCode == TransactionWizardActivity.RESULT_CODE_TRANSACTION_ADDED) {
            // The balloon intent returned by the transaction wizard is started from the host
            // activity, which then finishes, so the wizard and this screen close together.
            Intent intent = (Intent) BundleUtil.getParcelable(data, TransactionWizardActivity.RESULT_KEY_BALLOON_INTENT);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }
}
