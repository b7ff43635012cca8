/*
 * Reuses the amount entry screen for one part of a split. It reads the account from its arguments
 * and names the screen for analytics. It passes the confirmed amount to the host activity, which
 * must implement Listener.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.splitter;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.amount.EnterAmountFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class SplitterAmountFragment extends EnterAmountFragment {
    /**
     * Same string as the account extra the splitter screen puts on the picker intent.
     */
    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Split amount");
    }

    @Override
    protected void onClickNext(BigDecimal decimal) {
        Listener listener = (Listener) getActivity();
        listener.onSplitterAmountDone(decimal);
    }

    @Override
    protected ID getAccountId() throws Exception {
        return BundleUtil.getId(getArguments(), KEY_ACCOUNT_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored whenever this screen comes back to the
        // front.
        getAppActivity().getSupportActionBar().setTitle(R.string.Activity_TransactionWizard_EnterAmount);
    }

    public interface Listener {
        void onSplitterAmountDone(BigDecimal amount);
    }
}
