/*
 * A display for a number-keyboard calculation. It owns a NumberCalculator, hands it out as the
 * keyboard listener, and re-renders whenever the calculator reports a change. Each render formats
 * the calculator's input, optionally adds currency styling, writes the result to the TextView when
 * auto update is on, and passes plain text to an OnInputChangedListener. Division by zero is shown
 * as a short toast.
 */
package com.pellalix.budget.app.ui.widget.numberkeyboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.utils.span.SpanBuilder;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.numberformat.CurrencyCode;
import com.pellalix.budget.common.util.ContextUtils;

import java.math.BigDecimal;

public class AmountInputView extends FrameLayout implements NumberCalculator.Listener {
    private final NumberCalculator numberCalculator = new NumberCalculator();

    private TextView textView;
    private CharSequence text = "";
    /**
     * When false, formatInput still rebuilds the text and notifies the listener, but leaves the
     * TextView unchanged until updateText or setAutoUpdate(true).
     */
    private boolean autoUpdate = true;
    private OnInputChangedListener onInputChangedListener;
    private CurrencyCode currencyCode;

    @Override
    public void inputChanged(NumberCalculator calculator) {
        formatInput();
    }

    public AmountInputView(Context context) {
        super(context);
        initView();
    }

    public AmountInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AmountInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AmountInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.widget_amount_input, this, true);

        textView = (TextView)findViewById(R.id.Widget_AmountInput_TextView);

        // Shows '0' for the empty calculator before the listener is wired. No currency styling
        // applies yet because currencyCode is still null.
        formatInput();

        numberCalculator.setListener(this);
    }

    public void setOnInputChangedListener(OnInputChangedListener onInputChangedListener) {
        this.onInputChangedListener = onInputChangedListener;
    }

    public NumberKeyboardView.Listener  getNumberKeyboardViewListener(){
        // Key presses go to the calculator directly; this view only learns of them through
        // inputChanged.
        return numberCalculator;
    }

    public void formatInput() {
        String t = numberCalculator.formatInput();

        // Currency styling is used only for a plain value; while an operator is pending, the
        // two-line expression is shown as plain text.
        if(numberCalculator.getAction() == null && currencyCode != null) {
            SpanBuilder spanBuilder = SpanBuilder.newInstance(getContext());
            int color = ContextUtils.getColor(getContext(), R.color.Text_Secondary);
            // The currency code fills the SpanBuilder from the formatted text, using a 0.7 factor
            // and the secondary text colour.
            currencyCode.wrapNumberKeyboardInput(t, spanBuilder, 0.7f, color);
            text = spanBuilder.build();
        }else{
            text = t;
        }

        if (autoUpdate) {
            updateText();
        }
        // Runs even when autoUpdate is off, so the listener can see text the screen does not show
        // yet.
        notifyListener();
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
        if (autoUpdate) {
            updateText();
        }
    }

    public void updateText() {
        textView.setText(text);
    }

    public BigDecimal getValue() {
        return numberCalculator.getValue();
    }

    public void saveState(Bundle state, String key){
        // The calculator's state is stored as a nested Bundle under key; restoreState reads it
        // back from the same key and ignores a missing entry.
        BundleUtil.put(state,key,numberCalculator.saveInput());
    }

    public void restoreState(Bundle state, String key){
        Bundle input = state.getBundle(key);
        if(input!=null){
            numberCalculator.setInput(input);
        }
    }

    public void setValue(BigDecimal value){
        // Replaces the expression; the calculator's callback then re-renders through formatInput.
        numberCalculator.setInput(value);
    }

    private void notifyListener() {
        OnInputChangedListener l = onInputChangedListener;

        if (l != null) {
            // toString drops any currency spans, so the listener receives plain text.
            l.onInputChanged(text.toString());
        }
    }

    public boolean isValueReady() {
        return numberCalculator.valueReady();
    }

    public void calculate() {
        numberCalculator.calculate();
    }

    public void setMaxDecimalDigits(int maxDecimalDigits) {
        numberCalculator.setMaxDecimalDigits(maxDecimalDigits);
    }

    public void setCurrencyCode(CurrencyCode currencyCode) {
        // Only stored here; the display uses it on the next formatInput.
        this.currencyCode = currencyCode;
    }

    @Override
    public void notifyDivisionByZero() {
        Toast.makeText(getContext(), R.string.EnterAmount_Toast_DivisionByZero,Toast.LENGTH_SHORT).show();
    }

    public interface OnInputChangedListener {
        void onInputChanged(String text);
    }

}
