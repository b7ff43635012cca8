/*
 * Collects an account's name and starting balance in the account wizard and shows its currency
 * code and icon. Each name edit and each balance input is pushed into the Controller obtained in
 * onCreate, while the currency id, initial name and icon id are read from it. Widgets are looked
 * up in onViewCreated and listeners are attached in onViewStateRestored, which relies on that
 * order. Tapping the icon opens AccountWizardIconSelectorFragment, whose choice reaches the host
 * activity rather than this fragment.
 */
package com.pellalix.budget.app.ui.fragments.accounts.wizard;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.activity.WizardFragment;
import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.app.ui.widget.AfterTextChangedListener;
import com.pellalix.budget.app.ui.widget.numberkeyboard.NumberEditText;
import com.pellalix.budget.app.utils.EditTextUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessservices.ex.RemoteException;

import java.math.BigDecimal;

public class NameAndAmountFragment extends WizardFragment implements View.OnClickListener {
    private EditText edtName;
    private NumberEditText edtInitialBalance;
    private Controller controller;
    private ImageView iconImageView;

    public interface Controller extends ComponentController<NameAndAmountFragment> {
        Integer getIconId();

        int getCurrencyId();

        String getName();

        BigDecimal getBalanceLimit();

        BigDecimal getBalance();

        void setName(String name);

        void setInitialBalance(BigDecimal balance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = obtainController();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Name and amount");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_wizard_name_and_amount, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        edtName = view.findViewById(R.id.Fragment_AccountWizard_NameAndAmount_Name);
        edtInitialBalance = view.findViewById(R.id.Fragment_AccountWizard_NameAndAmount_InitialBalance);
        iconImageView = findView(view, R.id.Fragment_AccountWizard_NameAndAmount_Icon);

        TextView currencyCodeTextView = view.findViewById(R.id.Fragment_AccountWizard_NameAndAmount_CurrencyCode);
        try {
            // The currency code comes from the business service for the controller's currency id;
            // if that call fails, the error is reported and the code view is hidden rather than
            // left blank.
            currencyCodeTextView.setText(getBusinessService().getCurrencyInfo(controller.getCurrencyId()).getCodeName());
        } catch (RemoteException ex) {
            handleException(ex);
            currencyCodeTextView.setVisibility(View.GONE);
        }

        View balanceSection = findView(view, R.id.Fragment_AccountWizard_NameAndAmount_BalanceSection);
        // Taps anywhere in the balance section are forwarded to the balance field, as if the field
        // itself had been tapped.
        balanceSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtInitialBalance != null) {
                    edtInitialBalance.performClick();
                }
            }
        });

        iconImageView.setOnClickListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        edtName.addTextChangedListener(new AfterTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String name = EditTextUtil.getTextAsString(edtName);
                controller.setName(name);
            }
        });
        edtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Next or Done on the soft keyboard both move on to the balance field and consume
                // the action.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    focusEdtBalance();
                    handled = true;
                } else if (event != null) {
                    // Hardware Enter key press also moves on to the balance field
                    if (event.getAction() != KeyEvent.ACTION_DOWN)
                        handled = false;
                    else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        focusEdtBalance();
                        handled = true;
                    }
                }
                // Example: a hardware Enter first sends ACTION_DOWN, which moves focus and returns
                // true, then ACTION_UP, which returns false.
                return handled;
            }
        });

        edtInitialBalance.setInputListener(new NumberEditText.InputListener() {
            @Override
            public boolean onInputValueChanged(BigDecimal value) {
                // Every balance change is stored in the controller at once.
                controller.setInitialBalance(value);
                return false;
            }
        });
        // The field is prefilled only on first creation, and on recreation the saved view state is
        // kept. Because the text watcher is already attached, setText also writes the name back
        // through controller.setName.
        if (savedInstanceState == null) {
            if (controller.getName() != null) {
                edtName.setText(controller.getName());
                // When a name is already known, focus goes straight to the balance field.
                edtInitialBalance.requestFocus();
            }
        }

        getAnalyticsCommons().listenForTextInput("Name", edtName);
        getAnalyticsCommons().listenForTextInput("Initial balance", edtInitialBalance);

        fillIcon();
    }

    private void focusEdtBalance() {
        // Hides the soft keyboard opened for the name field, then triggers the balance field's
        // click handling.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtName.getWindowToken(), 0);
        edtInitialBalance.performClick();
    }


    /**
     * Public and null-guarded so it can be called before the view exists or the controller is set,
     * in which case it does nothing; otherwise it redraws the icon from the controller's icon id.
     */
    public void fillIcon() {
        if (iconImageView != null && controller != null) {
            AccountIcon accountIcon = AccountIcon.getById(controller.getIconId());
            iconImageView.setImageResource(accountIcon.getImageResource());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the icon image registers this fragment as its click listener, so the switch has a
        // single case.
        switch (v.getId()) {
            case R.id.Fragment_AccountWizard_NameAndAmount_Icon: {
                selectIcon();
                break;
            }
        }
    }

    private void selectIcon() {
        // Passes the current icon id to the selector dialog under KEY_SELECTED_ICON_ID; the result
        // comes back through the host activity's ActivityListener.
        BundleBuilder.create()
                .put("KEY_SELECTED_ICON_ID", controller.getIconId())
                .setToFragment(AccountWizardIconSelectorFragment.class)
                .show(getFragmentManager(), "TAG_ACCOUNT_ICON_SELECTOR");
    }
}
