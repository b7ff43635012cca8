/*
 * A dialog that sets an account's balance limit and previews how much balance is still available
 * under it. onCreateView loads the account and its currency once and keeps both in fields for
 * formatting. The selector view reports each limit change back through onBalanceLimitChanged,
 * which shows balance minus limit. Saving writes the selector's limit and closes, and does nothing
 * while the selector returns null.
 */
package com.pellalix.budget.app.ui.fragments.accounts.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.ui.widget.BalanceLimitSelectorView;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.info.AccountInfo;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class ChangeBalanceLimitDialogFragment extends AppDialogFragment implements BalanceLimitSelectorView.OnBalanceLimitChangedListener {
    public final static String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";

    private AccountInfo accountInfo;
    private CurrencyInfo currencyInfo;

    private TextView availableBalanceTextView;
    private BalanceLimitSelectorView balanceLimitSelector;

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Change account balance limit dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The account and currency are loaded before inflating, so a failure returns the error
        // view without building the form.
        try {
            ID accountId = BundleUtil.getId(getArguments(), KEY_ACCOUNT_ID);
            accountInfo = getBusinessService().getAccountInfo(accountId);
            currencyInfo = getBusinessService().getCurrencyInfo(accountInfo.getCurrencyId());
        } catch (RemoteException e) {
            return errorView(inflater, container, e);
        }

        View rootView = inflater.inflate(R.layout.dialog_change_account_balance_limit, container, false);

        // The current balance is formatted in the account's own currency, using the same format as
        // the available-balance text.
        String balanceText = currencyInfo.formatAmount(accountInfo.getBalance(), FormatSpec.CLASSIC);
        ((TextView) rootView.findViewById(R.id.Dialog_ChangeAccountBalance_Balance)).setText(balanceText);

        availableBalanceTextView = (TextView) rootView.findViewById(R.id.Dialog_ChangeAccountBalance_AvailableBalanceTextView);

        balanceLimitSelector = (BalanceLimitSelectorView) rootView.findViewById(R.id.Dialog_ChangeAccountBalance_BalanceLimitSelector);

        // On recreation the stored limit is not pushed in again, so the selector keeps whatever
        // value its view state holds.
        if (savedInstanceState == null) {
            balanceLimitSelector.setBalanceLimit(accountInfo.getBalanceLimit());
        }
        // The listener is registered after the seeding call above, so the initial setBalanceLimit
        // cannot reach onBalanceLimitChanged; the available text changes only on later edits.
        balanceLimitSelector.setOnBalanceLimitChangedListener(this);
        balanceLimitSelector.setAnalyticsAgent(getAnalyticsAgent());

        // These button IDs share their names with the change-name dialog, but they are looked up
        // in this dialog's own layout.
        rootView.findViewById(R.id.Dialog_ChangeAccountName_Btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalyticsAgent().viewClicked("Save");
                saveLimit();
            }
        });
        rootView.findViewById(R.id.Dialog_ChangeAccountName_Btn_Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalyticsAgent().viewClicked("Cancel");
                dismiss();
            }
        });
        return rootView;
    }

    private void saveLimit() {
        try {
            ID accountId = BundleUtil.getId(getArguments(), KEY_ACCOUNT_ID);
            BigDecimal newLimit = balanceLimitSelector.getBalanceLimit();
            // A null limit saves nothing and leaves the dialog open.
            if (newLimit != null) {
                getBusinessService().setAccountBalanceLimit(accountId, newLimit);
                dismiss();
            }
        } catch (RemoteException e) {
            handleException(e);
        }
    }

    @Override
    public void onBalanceLimitChanged(BalanceLimitSelectorView view, BigDecimal newLimit) {
        // A null limit is ignored, and the text keeps its previous value.
        if (newLimit != null) {
            // For example, a balance of 500.00 with a limit of 100.00 shows 400.00, and a limit of
            // -200.00 shows 700.00.
            BigDecimal available = accountInfo.getBalance().subtract(newLimit);
            String availableText = currencyInfo.formatAmount(available, FormatSpec.CLASSIC);
            availableBalanceTextView.setText(availableText);
        }
    }

}
