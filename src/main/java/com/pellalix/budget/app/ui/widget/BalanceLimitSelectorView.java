/*
 * Form for choosing a balance limit in one of three modes: none, credit, or a minimum balance,
 * each chosen with a radio button. The int mode is the single source of truth: the radio group
 * writes it, fillLayout shows the matching input section and checks the matching radio, and
 * getBalanceLimit turns it plus the field text into one signed value: zero, the negated credit, or
 * the positive minimum. Text edits, mode changes and setter calls all pass through
 * notifyBalanceLimitChanged, which calls the listener only when the value differs from the last
 * one sent. Mode, field texts and error-hint visibility are saved and restored through a Bundle.
 */
package com.pellalix.budget.app.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsController;
import com.pellalix.budget.app.system.analytics.AnalyticsHandler;
import com.pellalix.budget.app.utils.BundleState;
import com.pellalix.budget.app.utils.EditTextUtil;
import com.pellalix.budget.common.util.DecimalUtils;
import com.pellalix.budget.common.util.StringUtils;

import java.math.BigDecimal;

public class BalanceLimitSelectorView extends TableLayout implements
        RadioGroup.OnCheckedChangeListener, AnalyticsHandler {

    private final AnalyticsController analyticsController = AnalyticsController.newStandaloneInstance();

    /**
     * Keys under which onSaveInstanceState stores each piece of state in the Bundle.
     */
    private static final String KEY_SUPER_STATE = "KEY_SUPER_STATE";
    private static final String KEY_MODE = "KEY_MODE";
    private static final String KEY_CREDIT_TEXT = "KEY_CREDIT_TEXT";
    private static final String KEY_MINIMUM_LIMIT_TEXT = "KEY_MINIMUM_LIMIT_TEXT";
    private static final String KEY_CREDIT_ERROR = "KEY_CREDIT_ERROR";
    private static final String KEY_MINIMUM_LIMIT_ERROR = "KEY_MINIMUM_LIMIT_ERROR";

    /**
     * The only mode values; getRadioButtonMatchingModeId and getBalanceLimit throw
     * IllegalStateException for any other.
     */
    private static final int MODE_NO_LIMIT = 1;
    private static final int MODE_CREDIT = 2;
    private static final int MODE_MINIMUM_LIMIT = 3;

    private RadioGroup modeRadioGroup;
    private EditText edtCredit;
    private EditText edtMinimumBalance;
    private View errCredit;
    private View errMinimumBalance;
    private View sectionCredit;
    private View sectionMinimumBalance;

    private int mode;

    /**
     * Last value sent to the listener; starts null and is used to suppress repeated notifications.
     */
    private BigDecimal lastNotifiedBalanceLimit;

    private OnBalanceLimitChangedListener onBalanceLimitChangedListener;

    public BalanceLimitSelectorView(Context context) {
        super(context);
        mode = MODE_NO_LIMIT;
        initView();
    }

    public BalanceLimitSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mode = MODE_NO_LIMIT;
        initView();
    }

    private void initView() {
        // Attaches the inflated children directly under this TableLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_balance_selector_view, this, true);

        // In the layout editor only the inflated layout is shown; no views are looked up and no
        // listeners are added.
        if (isInEditMode()) return;

        modeRadioGroup = (RadioGroup) findViewById(R.id.Widget_BalanceSelectorView_ModeRadioGroup);

        sectionCredit = findViewById(R.id.Widget_BalanceSelectorView_Section_Credit);

        sectionMinimumBalance = findViewById(R.id.Widget_BalanceSelectorView_Section_MinimumBalance);

        edtCredit = (EditText) findViewById(R.id.Widget_BalanceSelectorView_Credit_EditText);

        edtMinimumBalance = (EditText) findViewById(R.id.Widget_BalanceSelectorView_MinimumBalance_EditText);

        errCredit = findViewById(R.id.Widget_BalanceSelectorView_Credit_ErrorHint);

        errMinimumBalance = findViewById(R.id.Widget_BalanceSelectorView_MinimumBalance_ErrorHint);

        // Hides the error hint once the text parses, but never shows it; only getBalanceLimit()
        // shows errors. INVISIBLE keeps the hint's space. Both watchers notify on every edit, even
        // for a hidden section, and the listener is spared duplicates by the comparison in
        // notifyBalanceLimitChanged.
        edtCredit.addTextChangedListener(new AfterTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.parseDecimal(s) != null) {
                    errCredit.setVisibility(INVISIBLE);
                }
                notifyBalanceLimitChanged();
            }
        });

        edtMinimumBalance.addTextChangedListener(new AfterTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.parseDecimal(s) != null) {
                    errMinimumBalance.setVisibility(INVISIBLE);
                }
                notifyBalanceLimitChanged();
            }
        });

        initLayout();
    }

    @Override
    public void setAnalyticsAgent(AnalyticsAgent analyticsAgent) {
        // Text input in both fields is reported through the analytics helpers from here on.
        analyticsController.setAnalyticsAgent(analyticsAgent);
        analyticsController.getAnalyticsCommons().listenForTextInput("Credit", edtCredit);
        analyticsController.getAnalyticsCommons().listenForTextInput("Minimum balance", edtMinimumBalance);
    }

    @Override
    public AnalyticsAgent getAnalyticsAgent() {
        return analyticsController.getAnalyticsAgent();
    }

    private void initLayout() {
        // The listener is detached while the radio is checked so onCheckedChanged does not run,
        // which would log an option change and hide the error hints.
        modeRadioGroup.setOnCheckedChangeListener(null);
        ((RadioButton) findViewById(getRadioButtonMatchingModeId())).setChecked(true);
        modeRadioGroup.setOnCheckedChangeListener(this);

        // The matching radio is already checked by now, so the setChecked call in fillLayout
        // changes nothing and the radio group reports no change.
        fillLayout();
    }

    public void setOnBalanceLimitChangedListener(
            OnBalanceLimitChangedListener onBalanceLimitChangedListener) {
        this.onBalanceLimitChangedListener = onBalanceLimitChangedListener;

        // Sends the current value at once, unless it equals the last value sent, in which case the
        // new listener receives nothing until the value changes.
        notifyBalanceLimitChanged();
    }

    private void notifyBalanceLimitChanged() {
        if (onBalanceLimitChangedListener == null) return;

        // Computed without error hints so typing or switching modes never makes errors appear; it
        // can be null when the active field does not parse.
        BigDecimal newBalanceLimit = getBalanceLimit(false);

        if (DecimalUtils.isEquals(newBalanceLimit, lastNotifiedBalanceLimit)) return;
        lastNotifiedBalanceLimit = newBalanceLimit;

        if (onBalanceLimitChangedListener != null) {
            onBalanceLimitChangedListener.onBalanceLimitChanged(
                    this, newBalanceLimit);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio id to a mode and logs the choice; an unknown id leaves the mode
        // as it was.
        switch (checkedId) {
            case R.id.Widget_BalanceSelectorView_Radio_Credit:
                getAnalyticsAgent().optionChanged("Balance limit type", "Credit");
                mode = MODE_CREDIT;
                break;

            case R.id.Widget_BalanceSelectorView_Radio_MinimumBalance:
                getAnalyticsAgent().optionChanged("Balance limit type", "Minimal balance");
                mode = MODE_MINIMUM_LIMIT;
                break;

            case R.id.Widget_BalanceSelectorView_Radio_NoLimit:
                getAnalyticsAgent().optionChanged("Balance limit type", "None");
                mode = MODE_NO_LIMIT;
                break;
        }

        // Switching modes removes both error hints entirely; they reappear only on the next
        // getBalanceLimit() call.
        errCredit.setVisibility(View.GONE);
        errMinimumBalance.setVisibility(View.GONE);

        fillLayout();
    }

    private void fillLayout() {
        // Only the section for the current mode is visible; no limit hides both input sections.
        switch (mode) {
            case MODE_NO_LIMIT: {
                sectionCredit.setVisibility(View.GONE);
                sectionMinimumBalance.setVisibility(View.GONE);

                RadioButton noLimitRadio = (RadioButton) modeRadioGroup
                        .findViewById(R.id.Widget_BalanceSelectorView_Radio_NoLimit);
                noLimitRadio.setChecked(true);
                break;
            }

            case MODE_MINIMUM_LIMIT: {
                sectionCredit.setVisibility(View.GONE);
                sectionMinimumBalance.setVisibility(View.VISIBLE);

                RadioButton minimumBalanceRadio = (RadioButton) modeRadioGroup
                        .findViewById(R.id.Widget_BalanceSelectorView_Radio_MinimumBalance);
                minimumBalanceRadio.setChecked(true);
                break;
            }

            case MODE_CREDIT: {
                sectionCredit.setVisibility(View.VISIBLE);
                sectionMinimumBalance.setVisibility(View.GONE);

                RadioButton creditRadio = (RadioButton) modeRadioGroup
                        .findViewById(R.id.Widget_BalanceSelectorView_Radio_Credit);
                creditRadio.setChecked(true);
                break;
            }
        }

        notifyBalanceLimitChanged();
    }

    private int getRadioButtonMatchingModeId() {
        switch (mode) {
            case MODE_NO_LIMIT:
                return R.id.Widget_BalanceSelectorView_Radio_NoLimit;

            case MODE_CREDIT:
                return R.id.Widget_BalanceSelectorView_Radio_Credit;

            case MODE_MINIMUM_LIMIT:
                return R.id.Widget_BalanceSelectorView_Radio_MinimumBalance;

            default:
                throw new IllegalStateException();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent's state is stored inside the Bundle so onRestoreInstanceState can hand it
        // back to the superclass.
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();

        bundle.putParcelable(KEY_SUPER_STATE, superState);
        bundle.putInt(KEY_MODE, mode);
        BundleState.saveState(bundle, KEY_CREDIT_TEXT, edtCredit);
        BundleState.saveState(bundle, KEY_MINIMUM_LIMIT_TEXT, edtMinimumBalance);
        BundleState.saveVisibility(bundle, KEY_CREDIT_ERROR, errCredit);
        BundleState.saveVisibility(bundle, KEY_MINIMUM_LIMIT_ERROR, errMinimumBalance);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState.
        Bundle bundle = (Bundle) state;

        Parcelable superState = bundle.getParcelable(KEY_SUPER_STATE);
        super.onRestoreInstanceState(superState);

        // A Bundle without a stored mode falls back to no limit.
        mode = bundle.getInt(KEY_MODE, MODE_NO_LIMIT);
        // Restoring the texts fires the text watchers, which may notify the listener before the
        // layout is refreshed.
        BundleState.restoreState(bundle, KEY_CREDIT_TEXT, edtCredit);
        BundleState.restoreState(bundle, KEY_MINIMUM_LIMIT_TEXT, edtMinimumBalance);
        BundleState.restoreVisibility(bundle, KEY_CREDIT_ERROR, errCredit);
        BundleState.restoreVisibility(bundle, KEY_MINIMUM_LIMIT_ERROR, errMinimumBalance);

        // Brings the radio selection and section visibility in line with the restored mode.
        initLayout();
    }

    public BigDecimal getBalanceLimit() {
        // Public variant that also updates the error hints, making it suitable for validating
        // before saving.
        return getBalanceLimit(true);
    }

    /**
     * Example: credit text "500" returns -500, minimum text "200" returns 200, no limit returns 0.
     * Unparseable text in the active field returns null and, when showErrors is set, shows that
     * field's error hint; a valid value hides both hints.
     */
    private BigDecimal getBalanceLimit(boolean showErrors) {
        switch (mode) {
            case MODE_NO_LIMIT:
                return BigDecimal.ZERO;

            case MODE_CREDIT: {
                BigDecimal value = EditTextUtil.getTextAsDecimal(edtCredit);

                if (showErrors) {
                    if (value == null) {
                        errCredit.setVisibility(View.VISIBLE);
                    } else {
                        errCredit.setVisibility(View.INVISIBLE);
                        errMinimumBalance.setVisibility(View.INVISIBLE);
                    }
                }

                return value != null ? value.negate() : null;
            }

            case MODE_MINIMUM_LIMIT: {
                BigDecimal value = EditTextUtil.getTextAsDecimal(edtMinimumBalance);

                if (showErrors) {
                    if (value == null) {
                        errMinimumBalance.setVisibility(View.VISIBLE);
                    } else {
                        errCredit.setVisibility(View.INVISIBLE);
                        errMinimumBalance.setVisibility(View.INVISIBLE);
                    }
                }

                return value;
            }

            default:
                throw new IllegalStateException();
        }

    }

    /**
     * Inverse of getBalanceLimit: null or zero selects no limit, a positive value goes to the
     * minimum-balance field, a negative one is shown as its absolute value in the credit field
     * (-500 shows "500"). compareTo ignores scale, so 0.00 also counts as zero.
     */
    public void setBalanceLimit(BigDecimal balanceLimit) {
        if (balanceLimit == null
                || balanceLimit.compareTo(BigDecimal.ZERO) == 0) {
            // mode is assigned before the texts change, so the notifications fired by the text
            // watchers already reflect the new mode; the other field is cleared.
            mode = MODE_NO_LIMIT;
            edtCredit.setText("");
            edtMinimumBalance.setText("");
        } else if (balanceLimit.compareTo(BigDecimal.ZERO) > 0) {
            mode = MODE_MINIMUM_LIMIT;
            edtCredit.setText("");
            EditTextUtil.setText(edtMinimumBalance, balanceLimit.abs());
        } else {
            mode = MODE_CREDIT;
            edtMinimumBalance.setText("");
            EditTextUtil.setText(edtCredit, balanceLimit.abs());
        }

        // fillLayout notifies once more, but an unchanged value is suppressed.
        initLayout();
    }

    /**
     * Receives the signed limit from getBalanceLimit(false), which may be null while the active
     * field does not parse.
     */
    public interface OnBalanceLimitChangedListener {

        void onBalanceLimitChanged(BalanceLimitSelectorView sender, BigDecimal newBalanceLimit);

    }
}
