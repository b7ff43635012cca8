/*
 * Transfer wizard step that enters the amount debited from the source account. The input's
 * precision and currency come from the source account, and the confirmed value is stored as
 * amountFrom in the TransferWizardData read from the arguments, then passed to the host. The host
 * must implement TransferWizardListener. Split stays hidden because the base default is kept.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.amount;

import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransferWizardData;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransferWizardListener;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class EnterTransferAmountFromFragment
    extends EnterAmountFragment
{
    /**
     * Argument key; getAccountId and onClickNext both read the transfer data under it without a
     * null check.
     */
    public static final String KEY_WIZARD_DATA = "KEY_WIZARD_DATA";

    public EnterTransferAmountFromFragment()
    {
    }


    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception
    {
        return analyticsFactory.createForScreen("Transfer to amount");
    }


    @Override
    protected ID getAccountId() throws Exception
    {
        TransferWizardData wizardData = (TransferWizardData) BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);
        // The source account decides the currency used for the input.
        return wizardData.getAccountFrom();
    }


    @Override
    protected void onClickNext(final BigDecimal value)
    {
        TransferWizardData wizardData = (TransferWizardData) BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);

        wizardData.setAmountFrom(value);

        // The cast throws if the host activity does not implement TransferWizardListener.
        TransferWizardListener listener = (TransferWizardListener) getActivity();
        listener.transferWizardOnFromAmountFilled(wizardData);
    }
}
