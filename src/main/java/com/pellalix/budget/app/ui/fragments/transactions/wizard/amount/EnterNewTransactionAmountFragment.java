/*
 * Transaction wizard step that enters the amount of a new transaction. Each callback unparcels a
 * TransactionWizardData from the fragment arguments under KEY_WIZARD_DATA, sets the amount on it
 * and passes it to the hosting activity. The host must implement TransactionWizardListener. Split
 * is offered only when the wizard data has no budget item.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.amount;

import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardData;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardListener;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class EnterNewTransactionAmountFragment
    extends EnterAmountFragment
{
    /**
     * Argument key; the arguments must hold the wizard data under it, since every override below
     * reads it without a null check.
     */
    public static final String KEY_WIZARD_DATA = "KEY_WIZARD_DATA";

    public EnterNewTransactionAmountFragment()
    {
    }


    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception
    {
        return analyticsFactory.createForScreen("Transaction amount");
    }


    @Override
    protected void onClickNext(final BigDecimal value)
    {
        // Data is read from the arguments on each call, and the amount is set on the object that
        // was read and is then handed on.
        TransactionWizardData wizardData = (TransactionWizardData) BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);

        wizardData.setAmount(value);

        // The cast throws if the host activity does not implement TransactionWizardListener.
        TransactionWizardListener listener = (TransactionWizardListener) getActivity();
        listener.transactionWizardOnAmountFilled(wizardData);
    }


    @Override
    protected void onSplitClicked(BigDecimal value)
    {
        TransactionWizardData wizardData = (TransactionWizardData) BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);

        wizardData.setAmount(value);

        TransactionWizardListener listener = (TransactionWizardListener) getActivity();
        listener.transactionWizardSplitAmount(wizardData);
    }


    @Override
    protected BigDecimal getInitialValue()
    {
        TransactionWizardData wizardData = (TransactionWizardData) BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);
        // Any amount already stored in the wizard data becomes the starting value shown in the
        // input.
        return wizardData.getAmount();
    }


    @Override
    protected ID getAccountId() throws Exception
    {
        TransactionWizardData wizardData = (TransactionWizardData) BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);
        return wizardData.getAccountId();
    }


    @Override
    protected boolean isSplitButtonEnabled()
    {
        TransactionWizardData wizardData = (TransactionWizardData) BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);
        // A null budget item id enables split; any budget item hides the split button.
        return wizardData.getBudgetItemId() == null;
    }
}
