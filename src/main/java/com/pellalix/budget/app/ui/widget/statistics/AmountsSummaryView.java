/*
 * A summary card showing a signed total and one row per item, each row with a name, a formatted
 * amount and a bar sized against a given maximum. Callers build a Data object, add rows with
 * addData in display order, and pass it to setData. setData takes child rows from the items
 * container by index and rewrites each one. setColors must come before setData to affect bar
 * colors. Clicks on the header or a row go to the listeners carried in Data.
 */
package com.pellalix.budget.app.ui.widget.statistics;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AmountsSummaryView extends RelativeLayout {

    /**
     * Null means setData leaves the bar with its current color.
     */
    private Integer colorPositive;
    private Integer colorNegative;

    /**
     * Only stores the colors; they are applied on the next setData, not to rows already shown.
     */
    public void setColors(Integer colorPositive, Integer colorNegative) {
        this.colorPositive = colorPositive;
        this.colorNegative = colorNegative;
    }

    // Header
    private View header;
    private TextView headerValue;

    // Items
    private ViewGroup items;


    public AmountsSummaryView(Context context) {
        super(context);
        initView();
    }

    public AmountsSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AmountsSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public AmountsSummaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflates the layout into this view and caches the header, total and row container. Every
     * constructor calls it, so setData can rely on these fields.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_amounts_summary, this, true);

        header = findViewById(R.id.Widget_AmountsSummary_SumTitle);
        headerValue = (TextView) findViewById(R.id.Widget_AmountsSummary_SumAmount);
        items = (ViewGroup) findViewById(R.id.Widget_ItemSummary_Lines);
    }

    public void setHeaderVisible(boolean visible) {
        header.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setData(Data data) {
        final CurrencyInfo ci = data.currencyInfo;
        headerValue.setText(ci.formatAmount(data.sum, FormatSpec.CLASSIC_PLUS_MINUS));
        // The loop below reads children 0 to size-1 of items, so this call must leave at least
        // that many rows.
        ViewGroupUtils.expandCapacity(items, data.items.size(), R.layout.widget_item_summary_line, false);

        // Without a listener the header's click handler is cleared, so a listener from an earlier
        // call does not linger.
        final OnDataClickListener listener = data.listener;
        if (listener != null) {
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDataClick();
                }
            });
        } else {
            header.setOnClickListener(null);
        }

        for (int i = 0; i < data.items.size(); i++) {
            DataItem item = data.items.get(i);
            View itemView = items.getChildAt(i);
            TextView value = (TextView) itemView.findViewById(R.id.Widget_ItemSummaryLine_Amount);
            value.setText(ci.formatAmount(item.value, FormatSpec.CLASSIC_PLUS_MINUS));
            TextView name = (TextView) itemView.findViewById(R.id.Widget_ItemSummaryLine_Name);
            name.setText(item.name);
            if (item.isOther) {
                name.setTypeface(null, Typeface.BOLD_ITALIC);
                name.setTextColor(ContextUtils.getColor(getContext(), R.color.Text_Secondary));
            } else {
                name.setTypeface(null, Typeface.BOLD);
                name.setTextColor(ContextUtils.getColor(getContext(), R.color.Text_Primary));
            }

            // Bar length is |value| / |max|, so the sign is ignored: a value of -30 with a max of
            // 120 gives 0.25. A zero max gives 0 instead of dividing by zero. Nothing clamps the
            // ratio, so a value above max yields more than 1.
            float progress;
            if (data.max.compareTo(BigDecimal.ZERO) == 0) {
                progress = 0f;
            } else {
                progress = item.value.abs().floatValue() / data.max.abs().floatValue();
            }

            SimpleProgressView progressView = (SimpleProgressView) itemView.findViewById(R.id.Widget_ItemSummaryLine_Progress);
            progressView.setProgress(progress);

            // Only values strictly above zero count as positive; zero and negative values take
            // colorNegative.
            if (DecimalUtils.isBigger(item.value, BigDecimal.ZERO)) {
                if (colorPositive != null) {
                    progressView.setProgressColor(colorPositive);
                }
            } else {
                if (colorNegative != null) {
                    progressView.setProgressColor(colorNegative);
                }
            }

            // A row without a listener is disabled and its handler is cleared, so clicks from
            // earlier data stop working.
            final OnDataClickListener itemListener = item.listener;
            if (itemListener != null) {
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onDataClick();
                    }
                });
                itemView.setEnabled(true);
            } else {
                itemView.setOnClickListener(null);
                itemView.setEnabled(false);
            }

        }
    }

    @Override
    public boolean isSaveEnabled() {
        return false;
    }

    public interface OnDataClickListener {
        void onDataClick();
    }

    /**
     * Input to setData: the total, the maximum used to scale the bars, the currency used for
     * formatting, an optional header listener, and the rows appended by addData.
     */
    public static class Data {
        private final BigDecimal sum;
        private final BigDecimal max;
        private final List<DataItem> items = new ArrayList<>();
        private final CurrencyInfo currencyInfo;
        private final OnDataClickListener listener;

        public Data(BigDecimal sum, BigDecimal max, CurrencyInfo currencyInfo, OnDataClickListener listener) {
            this.sum = sum;
            this.max = max;
            this.currencyInfo = currencyInfo;
            this.listener = listener;
        }

        public void addData(CharSequence name, BigDecimal value, boolean isOther, OnDataClickListener listener) {
            DataItem item = new DataItem();
            item.listener = listener;
            item.name = name;
            item.value = value;
            item.isOther = isOther;
            items.add(item);
        }
    }

    /**
     * Values for one row. isOther switches the name to bold italic in the secondary color instead
     * of bold in the primary color.
     */
    private static class DataItem {
        OnDataClickListener listener;
        CharSequence name;
        BigDecimal value;
        boolean isOther = false;
    }

}
