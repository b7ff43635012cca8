/*
 * An amount field made of an optional sign label and a NumberEditText, inflated from
 * widget_amount_editor into this horizontal layout. Every text change in the number field becomes
 * a BigDecimal callback to each registered Listener. Value, currency and enabled state pass
 * straight through to the number field. Instance state nests the number field's state and the
 * layout's own state in one Bundle.
 */
package com.pellalix.budget.app.ui.widget.numberkeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.utils.view.AfterTextChangedListener;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unused")
public class AmountEditorView extends LinearLayout{
    /**
     * Listeners are called in the order they were added. A listener added twice is called twice,
     * and removeListener drops one entry.
     */
    private final List<Listener> listenerList = new LinkedList<>();

    private TextView signView;
    private NumberEditText numberView;

    public AmountEditorView(Context context) {
        super(context);
        initView(context, null, 0, 0);
    }

    public AmountEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    public AmountEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs,defStyleAttr, 0);
    }

    public AmountEditorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs,defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setSaveEnabled(true);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the sign and number views become children of this layout and
        // findViewById finds them at once.
        inflater.inflate(R.layout.widget_amount_editor,this,true);

        signView = (TextView) findViewById(R.id.Widget_AmountEditor_Sign);
        numberView = (NumberEditText) findViewById(R.id.Widget_AmountEditor_Text);



        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AmountEditorView, defStyleAttr, defStyleRes);
            try {
                // index 0: sign attribute
                setSign(a.getString(0));
            } finally {
                a.recycle();
            }
        }

        numberView.addTextChangedListener(new AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                // Fires after each text change with whatever value the number field parses at that
                // moment.
                notifyListeners();
            }
        });
    }

    public void setCurrency(CurrencyInfo currencyInfo){
        numberView.setDecimalDigits(currencyInfo.getMaxDecimalDigits());
        numberView.setCurrencyCode(currencyInfo.getCurrencyCode());
    }

    public void setNoCurrency(String currencyCode){
        numberView.setCurrencyCode(null);
        // Clears the currency code and passes -1 as the decimal digit count; what -1 means is
        // decided by the number field.
        numberView.setDecimalDigits(-1);
    }

    public interface Listener{
        void onAmountChanged(AmountEditorView amountEditorView, BigDecimal amount);
    }

    public void addListener(Listener listener){
        listenerList.add(listener);
    }

    public void removeListener(Listener listener) {
        listenerList.remove(listener);
    }

    public void setSign(String sign){
        if(TextUtils.isEmpty(sign)){
            // GONE rather than INVISIBLE, so an empty sign takes no space in the row.
            signView.setVisibility(GONE);
        }else {
            signView.setVisibility(VISIBLE);
            signView.setText(sign);
        }
    }

    private void notifyListeners() {
        BigDecimal value = numberView.getValue();
        for (Listener listener : listenerList){
            listener.onAmountChanged(this, value);
        }
    }

    public void setValue(BigDecimal value){
        numberView.setValue(value);
    }

    public void setValueAbs(BigDecimal value){
        // Null passes through unchanged; otherwise the sign is dropped, so -12.5 is set as 12.5.
        setValue(value == null ? null : value.abs());
    }

    public BigDecimal getValue(){
        return numberView.getValue();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("numberView", numberView.onSaveInstanceState());
        bundle.putParcelable("superState", super.onSaveInstanceState());
        // Both states go under fixed keys in one Bundle, and onRestoreInstanceState reads the same
        // keys back.
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above; any other Parcelable
        // throws ClassCastException.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        numberView.onRestoreInstanceState(bundle.getParcelable("numberView"));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The number field is told directly because disabling a LinearLayout does not disable its
        // children.
        numberView.setEnabled(enabled);
    }
}
