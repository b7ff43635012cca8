/*
 * Base wizard step where the user enters an amount on an on-screen number keyboard; subclasses
 * give the account, the optional starting value and split support, and receive the confirmed
 * amount. onViewCreated looks up the views, sets the input's precision and currency from the
 * account's currency, sets up the keyboard and then either restores the saved input or seeds the
 * subclass's value. Each input change refreshes one action button, which acts as Next when the
 * value is ready and as Calculate otherwise. Next, a left swipe and Split all pass through
 * getValue, which rejects amounts below zero before the subclass callback runs.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.amount;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.widget.SwipeLinearLayout;
import com.pellalix.budget.app.ui.widget.numberkeyboard.AmountInputView;
import com.pellalix.budget.app.ui.widget.numberkeyboard.NumberKeyboardSettings;
import com.pellalix.budget.app.ui.widget.numberkeyboard.NumberKeyboardSettingsDialog;
import com.pellalix.budget.app.ui.widget.numberkeyboard.NumberKeyboardView;
import com.pellalix.budget.app.utils.AnimationUtils;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.DecimalUtils;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public abstract class EnterAmountFragment
    extends AppFragment
    implements AmountInputView.OnInputChangedListener, SwipeLinearLayout.OnSwipeListener, View.OnClickListener,
               NumberKeyboardSettingsDialog.Listener
{
    /**
     * Key under which the amount input's state is saved to, and restored from, the view state
     * bundle.
     */
    private static final String KEY_AMOUNT_VALUE = "KEY_AMOUNT_VALUE";

    public EnterAmountFragment()
    {
    }


    private AmountInputView amountInputView;
    private View nextView1;
    private View nextView2;
    private View calcView;
    private View splitButton;
    private ImageView splitButtonImageView;
    private TextView splitButtonTextView;

    /**
     * Tri-state cache of the Next state: null means the current view has not had a state applied
     * yet, so refreshNextButton sets visibility directly instead of animating.
     */
    private Boolean isNextEnabled = null;

    private NumberKeyboardView numberKeyboardView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this the settings item inflated in onCreateOptionsMenu would not be shown.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_enter_amount, menu);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        if (item.getItemId() == R.id.Fragment_EnterAmount_Settings)
        {
            // The dialog reports back through onSettingsChanged, which reapplies the keyboard
            // mode.
            NumberKeyboardSettingsDialog.show(getBusinessService(), getActivity(), this);
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_transaction_wizard_enter_amount, container, false);
    }


    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        SwipeLinearLayout swipeLinearLayout = (SwipeLinearLayout) findView(view, R.id.Fragment_TransactionWizardAmount_SwipeLinearLayout);
        amountInputView = (AmountInputView) findView(view, R.id.Fragment_TransactionWizardAmount_Input);

        nextView1 = findView(view, R.id.Fragment_TransactionWizardAmount_ActionNext_Text);
        nextView2 = findView(view, R.id.Fragment_TransactionWizardAmount_ActionNext_Image);
        calcView = findView(view, R.id.Fragment_TransactionWizardAmount_ActionCalculate);

        // Runs only after amountInputView has been found, because it writes precision and currency
        // code into it.
        loadCurrencySettings();

        numberKeyboardView = (NumberKeyboardView) findView(view, R.id.Fragment_TransactionWizardAmount_Keyboard);
        setupNumberKeyboard();
        // Key presses go straight to the input view, which in turn reports to onInputChanged once
        // that listener is attached.
        numberKeyboardView.setListener(amountInputView.getNumberKeyboardViewListener());

        swipeLinearLayout.setOnSwipeListener(this);

        // Saved view state takes precedence over getInitialValue, so a recreated view keeps what
        // the user typed.
        if (getSavedViewState() != null)
        {
            amountInputView.restoreState(getSavedViewState(), KEY_AMOUNT_VALUE);
        }
        else
        {
            BigDecimal initialValue = getInitialValue();

            if (initialValue != null)
            {
                // Trailing zeros are dropped before seeding, e.g. 12.50 is passed in as 12.5.
                amountInputView.setValue(initialValue.stripTrailingZeros());
            }
        }

        amountInputView.setOnInputChangedListener(this);

        findView(view, R.id.Fragment_TransactionWizardAmount_ActionNext).setOnClickListener(this);

        // When the subclass disables split, splitButton and its image and text fields stay null,
        // and refreshNextButton checks splitButton before restyling them.
        if (isSplitButtonEnabled())
        {
            splitButton = findView(view, R.id.Fragment_TransactionWizardAmount_ActionSplit);
            splitButton.setOnClickListener(this);

            splitButtonImageView = (ImageView) findView(view, R.id.Fragment_TransactionWizardAmount_ActionSplit_Image);
            splitButtonTextView = (TextView) findView(view, R.id.Fragment_TransactionWizardAmount_ActionSplit_Text);
        }
        else
        {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            findView(view, R.id.Fragment_TransactionWizardAmount_ActionSplit).setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Clearing the cache makes the first refresh on a new view set visibility directly instead
        // of animating from a stale state.
        this.isNextEnabled = null;
    }


    /**
     * Hook for subclasses; null leaves the input as it starts.
     */
    protected BigDecimal getInitialValue()
    {
        return null;
    }

    /**
     * Hook for subclasses; only when true is the split button wired and restyled.
     */
    protected boolean isSplitButtonEnabled()
    {
        return false;
    }


    @Override
    public void onSettingsChanged()
    {
        setupNumberKeyboard();
    }


    private void setupNumberKeyboard()
    {
        // The field is null until onViewCreated has found the keyboard; until then the settings
        // are applied by onViewCreated's own call.
        NumberKeyboardView numberKeyboardView = this.numberKeyboardView;
        if (numberKeyboardView != null)
        {
            // The mode is read from the business service on every call, so a change made in the
            // settings dialog takes effect here.
            numberKeyboardView.setupKeys(NumberKeyboardSettings.getMode(getBusinessService()), true);
        }
    }


    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        // Run after restoration so the button matches the restored value instead of the empty
        // input.
        refreshNextButton();
        amountInputView.formatInput();
    }


    @Override
    protected void onSaveViewInstanceState(@NonNull final Bundle bundle)
    {
        super.onSaveViewInstanceState(bundle);
        // Null when no view was ever created, in which case there is no input to save.
        if (amountInputView != null)
        {
            amountInputView.saveState(bundle, KEY_AMOUNT_VALUE);
        }
    }


    @Override
    public void onInputChanged(final String text)
    {
        getAnalyticsCommons().input("Amount");
        refreshNextButton();
    }


    private void loadCurrencySettings()
    {
        try
        {
            ID accountId = getAccountId();
            // Account, then its currency id, then the currency info, which supplies both the digit
            // limit and the code.
            int currencyId = getBusinessService().getAccountInfo(accountId).getCurrencyId();
            CurrencyInfo currency = getBeanContext().getBusinessService().getCurrencyInfo(currencyId);

            amountInputView.setMaxDecimalDigits(currency.getMaxDecimalDigits());
            amountInputView.setCurrencyCode(currency.getCurrencyCode());
        }
        catch (Exception e)
        {
            /*
             * Fall back to 2 decimal digits.
             */
            RemoteException.handleStatic(e);
            // Any failure, including one thrown by getAccountId, ends here; the currency code is
            // then left unset.
            amountInputView.setMaxDecimalDigits(2);
        }
    }


    @Override
    public void onSwipeLeft(final SwipeLinearLayout view)
    {
        // Acts like Next but does not look at isNextEnabled; the below-zero check in getValue
        // still applies.
        amountFilled();
    }


    @Override
    public void onSwipeRight(final SwipeLinearLayout view)
    {
    }


    /**
     * May throw; loadCurrencySettings catches the exception and falls back to two decimal digits.
     */
    protected abstract ID getAccountId() throws Exception;


    /**
     * Default is a no-op; it is only reached when isSplitButtonEnabled returned true and the
     * button was wired.
     */
    protected void onSplitClicked(BigDecimal value)
    {
        // Do nothing
    }


    /**
     * Called only with a value that getValue did not reject as below zero.
     */
    protected abstract void onClickNext(BigDecimal value);


    private void refreshNextButton()
    {
        boolean isNextEnabled;
        boolean isNextEnabledApply = false;
        boolean stateChanged = false;

        isNextEnabled = amountInputView.isValueReady();
        // First call on a view: the cache is null, so apply is false and changed is true, and
        // visibility is set directly. A later change from false to true gives apply true, so the
        // views fade. An unchanged value does neither.
        if (this.isNextEnabled == null || isNextEnabled != this.isNextEnabled)
        {
            // State changed
            isNextEnabledApply = this.isNextEnabled != null;
            stateChanged = true;
            this.isNextEnabled = isNextEnabled;
        }

        if (isNextEnabledApply)
        {
            if (this.isNextEnabled)
            {
                AnimationUtils.fadeIn(nextView1);
                AnimationUtils.fadeIn(nextView2);

                AnimationUtils.fadeOut(calcView, true);
            }
            else
            {
                AnimationUtils.fadeOut(nextView1, true);
                AnimationUtils.fadeOut(nextView2, true);

                AnimationUtils.fadeIn(calcView);
            }
        }
        else
        {
            nextView1.setVisibility(this.isNextEnabled ? View.VISIBLE : View.GONE);
            nextView2.setVisibility(this.isNextEnabled ? View.VISIBLE : View.GONE);

            calcView.setVisibility(this.isNextEnabled ? View.GONE : View.VISIBLE);
        }

        // The first call on a view counts as a change, so the split button gets its initial
        // enabled state and colour here.
        if (stateChanged && splitButton != null)
        {
            splitButton.setEnabled(this.isNextEnabled);

            // The image tint and the text colour are set together, so both parts of the button
            // always show the same enabled or disabled look.
            int colorRef = this.isNextEnabled ? R.color.Text_White : R.color.Text_Disabled;
            int color = ContextUtils.getColor(getActivity(), colorRef);

            ImageViewCompat.setImageTintList(splitButtonImageView, ColorStateList.valueOf(color));
            splitButtonTextView.setTextColor(color);
        }
    }


    @Override
    public void onClick(final View view)
    {
        if (view.getId() == R.id.Fragment_TransactionWizardAmount_ActionNext)
        {
            // The same button calculates when Next is not enabled, including while the cache is
            // still null.
            if (this.isNextEnabled != null && this.isNextEnabled)
            {
                getAnalyticsAgent().viewClicked("Next");

                amountFilled();
            }
            else
            {
                getAnalyticsAgent().viewClicked("Calculate");

                amountInputView.calculate();
            }
        }

        if (view.getId() == R.id.Fragment_TransactionWizardAmount_ActionSplit)
        {
            getAnalyticsAgent().viewClicked("Split");

            // A rejected value has already shown a toast, so split is simply skipped.
            BigDecimal value = getValue();

            if (value != null)
            {
                onSplitClicked(value);
            }
        }
    }


    private BigDecimal getValue()
    {
        BigDecimal value = amountInputView.getValue();

        // For example -5 shows the toast and yields null, while 0 is accepted.
        if (DecimalUtils.isSmaller(value, BigDecimal.ZERO))
        {
            Toast.makeText(getContext(), R.string.EnterAmount_Toast_AmountSellerThanZero, Toast.LENGTH_SHORT).show();
            value = null;
        }

        return value;
    }


    public void amountFilled()
    {
        BigDecimal value = getValue();

        if (value != null)
        {
            onClickNext(value);
        }
    }
}
