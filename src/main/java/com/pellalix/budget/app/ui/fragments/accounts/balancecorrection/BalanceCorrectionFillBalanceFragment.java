/*
 * Implements the wizard step where the user enters an account's new balance. When the view is
 * created, it loads the account and its currency and shows the current balance in the account's
 * amount colour. The limit and available-balance sections appear only when the account has a
 * non-zero balance limit. Every change in the input refreshes the wizard's previous and next
 * buttons. isNewBalanceFilled tells whether the value entered differs from the loaded balance, and
 * getBalanceCorrectionAmount turns that value into a signed change against the stored balance.
 */
package com.pellalix.budget.app.ui.fragments.accounts.balancecorrection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.WizardFragment;
import com.pellalix.budget.app.ui.widget.numberkeyboard.NumberEditText;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.businessobjects.info.AccountInfo;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.util.DecimalUtils;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class BalanceCorrectionFillBalanceFragment extends WizardFragment {
    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    private ID accountId;
    /**
     * Balance cached when the view was created and used only for the "changed?" comparison. It
     * stays null if loading failed.
     */
    private BigDecimal accountBalance;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_FillBalance_Value)
    private NumberEditText edtNewBalance;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_FillBalance_BalanceLimitSection)
    private View balanceLimitSection;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_FillBalance_BalanceLimitValue)
    private TextView balanceLimitValue;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_FillBalance_AvailableBalanceSection)
    private View availableBalanceSection;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_FillBalance_AvailableBalanceValue)
    private TextView availableBalanceValue;
    @BindView(R.id.Fragment_BalanceCorrectionWizard_FillBalance_ActualBalance)
    private TextView actualBalance;

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Fill balance");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountId = BundleUtil.getId(getArguments(), KEY_ACCOUNT_ID);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_balance_correction_fill_balance, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewBinder.bindViews(this, view);

        try {
            AccountInfo accountInfo = getBusinessService().getAccountInfo(accountId);
            CurrencyInfo currencyInfo = getBusinessService().getCurrencyInfo(accountInfo.getCurrencyId());

            accountBalance = accountInfo.getBalance();
            actualBalance.setText(currencyInfo.formatAmount(accountBalance, FormatSpec.CLASSIC));
            actualBalance.setTextColor(accountInfo.getAmountColor(getContext()));

            // A zero limit means there is nothing to show, so both the limit section and the
            // available section are hidden.
            if (DecimalUtils.isZero(accountInfo.getBalanceLimit())) {
                balanceLimitSection.setVisibility(View.GONE);
                availableBalanceSection.setVisibility(View.GONE);
            } else {
                balanceLimitValue.setText(currencyInfo.formatAmount(accountInfo.getBalanceLimit(), FormatSpec.CLASSIC));
                availableBalanceValue.setText(currencyInfo.formatAmount(accountInfo.getAvailableBalance(), FormatSpec.CLASSIC));
            }

            // Runs after accountBalance is set, so the button state compares against the loaded
            // balance.
            refreshPrevNextButtons();
        } catch (Exception e) {
            handleException(e);
            // On failure the fields are blanked rather than left showing layout defaults, and both
            // optional sections are hidden.
            actualBalance.setText("");
            balanceLimitSection.setVisibility(View.GONE);
            availableBalanceSection.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The listener is attached after the view state is restored. Each edit, including a
        // restored value, re-evaluates whether the wizard may move on.
        edtNewBalance.setInputListener(new NumberEditText.InputListener() {
            @Override
            public boolean onInputValueChanged(BigDecimal value) {
                refreshPrevNextButtons();
                return false;
            }
        });
        // Reports input in the new-balance field to analytics under that label.
        getAnalyticsCommons().listenForTextInput("New balance", edtNewBalance);

        refreshPrevNextButtons();
    }

    /**
     * Returns false before the view is bound, while the field is empty, and when the entered value
     * equals the loaded balance. Entering the same balance therefore does not count as filled.
     */
    public boolean isNewBalanceFilled() {
        if (edtNewBalance == null)
            return false;
        BigDecimal newBalance = edtNewBalance.getValue();
        if (newBalance == null)
            return false;

        return !DecimalUtils.isEquals(accountBalance, newBalance);
    }

    public BigDecimal getBalanceCorrectionAmount() throws RemoteException {
        // Re-reads the stored balance instead of using accountBalance, so the change matches the
        // current value. Examples: entering 150 against 120 gives 30, and entering 100 against 120
        // gives -20. It needs an entered value, which isNewBalanceFilled checks.
        return edtNewBalance.getValue().subtract(getBusinessService().getAccountInfo(accountId).getBalance());
    }
}
