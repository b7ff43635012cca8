/*
 * Shows a BigDecimal amount as read-only, currency-wrapped text and hands editing off to a number
 * input editor reached through the app root layout. A click calls requestInput, which passes this
 * view twice to requestNumberInputEditor along with the current value; if no root is found yet,
 * the request waits for onLayout. The handler callbacks feed onNumberInputChanged into
 * setValueInner, which notifies the ValueListener and rebuilds the text, while onInputStarted and
 * onInputStopped toggle the highlight. The value and the active state are kept across recreation
 * in a Bundle, and an active editor is reopened on restore.
 */
package com.pellalix.budget.app.ui.widget.numberkeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.widget.root.AppRootLayout;
import com.pellalix.budget.app.ui.widget.root.NumberInputHandler;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.CurrencyFormat;
import com.pellalix.budget.businessobjects.numberformat.CurrencyCode;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.DecimalUtils;

import java.math.BigDecimal;

public class NumberEditText extends AppCompatTextView implements View.OnClickListener, NumberInputHandler {

    public interface InputListener {
        /**
         * Returning true consumes the typed value: onNumberInputChanged then neither stores it nor
         * refreshes the text, so getValue keeps the previous amount.
         */
        boolean onInputValueChanged(BigDecimal value);
    }

    public interface ValueListener {
        void onValueChanged(BigDecimal value);
    }

    private InputListener inputListener;
    private ValueListener valueListener;

    /**
     * Stays -1 until setDecimalDigits is called; it is passed unchanged to the formatter and
     * reported by getDesiredMaxDecimalDigits, and setting it does not refresh the text by itself.
     */
    private int decimalDigits = -1;
    private BigDecimal value = BigDecimal.ZERO;
    private CurrencyCode currencyCode = new CurrencyCode("", false, false);
    private boolean isInputActive = false;
    /**
     * Set when requestInput finds no AppRootLayout, so onLayout can try once more after the view
     * is laid out.
     */
    private boolean isPostRequestInput = false;
    private boolean useZeroDash = false;
    private boolean isNegativeNumbersSupported = false;

    private CurrencyFormat currencyFormat = CurrencyFormat.getInstance(null);


    public NumberEditText(Context context) {
        super(context);
        initView(null, 0);
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public NumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {

        // Load attributes
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NumberEditText, defStyle, 0);

            try {
                useZeroDash = a.getBoolean(R.styleable.NumberEditText_useZeroDash, false);
                isNegativeNumbersSupported = a.getBoolean(R.styleable.NumberEditText_isNegativeNumbersSupported, false);
            } finally {
                a.recycle();
            }
        }

        setSaveEnabled(true);

        // Not focusable, so the view never takes focus and the only way into editing is the click
        // listener below.
        setFocusable(false);
        setFocusableInTouchMode(false);

        setOnClickListener(this);

        if (getId() != View.NO_ID) {
            setSaveEnabled(true);
        }

        // The text is built once at construction so the default zero shows before any value is
        // set; layout editor previews skip this.
        if (!isInEditMode()) {
            refreshText();
        }
    }

    public BigDecimal getValue() {
        return this.value;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    @Override
    public boolean isNegativeNumbersSupported() {
        return isNegativeNumbersSupported;
    }

    @Override
    public void onClick(View v) {
        requestInput(false);
    }

    /**
     * restoreEditor is forwarded only when the root is found at once; a deferred request is
     * retried from onLayout with false.
     */
    public void requestInput(boolean restoreEditor) {
        final AppRootLayout root = AppRootLayout.findRoot(this);
        if (root == null) {
            isPostRequestInput = true;
            return;
        }

        root.getAppViewContext().requestNumberInputEditor(this, this, getValue(), restoreEditor);
    }

    /**
     * Runs an input request that was postponed because no root layout was found yet.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The flag is cleared after the retry, so if the root is still missing the request is
        // dropped instead of waiting for another layout pass.
        if (isPostRequestInput) {
            requestInput(false);
            isPostRequestInput = false;
        }
    }

    @Override
    public int getDesiredMaxDecimalDigits() {
        return decimalDigits;
    }

    public void setCurrencyCode(CurrencyCode currencyCode) {
        this.currencyCode = currencyCode;
        refreshText();
    }

    @Override
    public CurrencyCode getCurrencyCode() {
        return currencyCode;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void onNumberInputChanged(BigDecimal value) {
        // A null from the editor is treated as zero, so value is not left null by this path.
        if (value == null) {
            value = BigDecimal.ZERO;
        }

        if ((inputListener != null) && (inputListener.onInputValueChanged(value))) {
            return;
        }

        setValueInner(value);
    }

    /**
     * While the editor is open it is requested again so it picks up the new value, since
     * requestInput passes getValue() to it.
     */
    public void setValue(BigDecimal value) {
        setValueInner(value);

        if (isInputActive) {
            requestInput(false);
        }
    }

    /**
     * The ValueListener runs before the text is rebuilt, so inside its callback getValue already
     * returns the new amount while the old text is still displayed.
     */
    private void setValueInner(BigDecimal value) {
        this.value = value;

        if (valueListener != null) {
            valueListener.onValueChanged(value);
        }

        refreshText();
    }

    private void refreshText() {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // With useZeroDash a zero amount shows as a bare dash without currency wrapping; for
        // example 0 becomes "-" while 5 still goes through the formatter.
        if ((useZeroDash) && (DecimalUtils.isZero(value))) {
            sb.append("-");
        } else {
            String formattedValue = currencyFormat.format(value, decimalDigits, false, true);

            // currencyCode is null after setCurrencyCode(null); the formatted number is then shown
            // without wrapping.
            if (currencyCode == null) {
                sb.append(formattedValue);
            } else {
                String formattedCurrency = currencyCode.wrapNumber(formattedValue);
                sb.append(formattedCurrency);
            }
        }

        // While input is active the whole text, dash or currency parts included, gets the accent
        // background span.
        if (isInputActive) {
            int color = ContextUtils.getColor(getContext(), R.color.App_AccentTransparent);

            sb.setSpan(new BackgroundColorSpan(color), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(sb, TextView.BufferType.NORMAL);
    }

    @Override
    public void onInputStarted() {
        isInputActive = true;
        setActivated(true);

        refreshText();
    }

    @Override
    public void onInputStopped() {
        isInputActive = false;
        setActivated(false);

        refreshText();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        Bundle bundle = new Bundle();

        bundle.putParcelable("superState", superState);

        BundleUtil.put(bundle, "value", value);
        bundle.putBoolean("isInputActive", isInputActive);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable source) {
        Bundle bundle = (Bundle) source;

        Parcelable superState = bundle.getParcelable("superState");

        super.onRestoreInstanceState(superState);

        // Assigned directly, so restoring does not notify the ValueListener.
        this.value = BundleUtil.getDecimal(bundle, "value");

        if (this.value == null) {
            this.value = BigDecimal.ZERO;
        }

        // The saved flag only decides whether to reopen the editor with restoreEditor set; the
        // field itself is not set here.
        boolean isInputActive = bundle.getBoolean("isInputActive", false);

        refreshText();

        if (isInputActive) {
            requestInput(true);
        }
    }

    public boolean isInputActive() {
        return this.isInputActive;
    }
}
