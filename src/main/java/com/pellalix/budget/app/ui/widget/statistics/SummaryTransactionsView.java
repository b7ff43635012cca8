/*
 * A vertical list of per-currency transaction totals, one row per amount with a trend icon and a
 * colored, formatted value. Every constructor calls setupView to inflate the container. setData
 * fits the container to the amounts and fills the rows by index.
 */
package com.pellalix.budget.app.ui.widget.statistics;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.businessobjects.statistics.CurrencyAmountsData;
import com.pellalix.budget.businessobjects.statistics.SumTransactionByCurrencyAmount;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.DecimalUtils;

import java.math.BigDecimal;
import java.util.List;

public class SummaryTransactionsView extends LinearLayout {

    private ViewGroup listItems;

    public SummaryTransactionsView(Context context) {
        super(context);
        setupView();
    }

    public SummaryTransactionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public SummaryTransactionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    @TargetApi(21)
    public SummaryTransactionsView(Context context, AttributeSet attrs, int defStyleAttr,
                                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView();
    }

    /**
     * Sets vertical orientation on this LinearLayout, then inflates the list layout into it and
     * caches the row container. Every constructor calls it.
     */
    public void setupView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_summary_transactions_list, this, true);
        listItems = (ViewGroup)findViewById(R.id.Widget_SummaryTransactions_List);
    }

    public void setData(CurrencyAmountsData summary) {
        List<SumTransactionByCurrencyAmount> items = summary.getAmounts();

        // The container is shown on every call, even when there are no amounts.
        listItems.setVisibility(VISIBLE);

        // Each child is read by index below, so this must leave at least items.size() rows.
        ViewGroupUtils.expandCapacity(listItems,
                items.size(),
                R.layout.fragment_summary_amounts_row_all_summary,
                false);

        for (int i = 0; i < items.size(); i++) {
            View parent = listItems.getChildAt(i);
            SumTransactionByCurrencyAmount data = items.get(i);
            ImageView tvIcon = (ImageView) parent.findViewById(R.id.Fragment_SummaryAmounts_AllSummaryRow_Icon);
            TextView tvValue = (TextView) parent.findViewById(R.id.Fragment_SummaryAmounts_AllSummaryRow_Value);

            // Strictly positive totals show the up icon in green; zero and negative totals show
            // the down icon in orange, so an amount of 0 counts as down.
            if (DecimalUtils.isBigger(data.getAmount(), BigDecimal.ZERO)) {
                tvIcon.setImageResource(R.drawable.ic_trending_up_black_18dp);
                tvValue.setTextColor(ContextUtils.getColor(getContext(), R.color.Base_Green));
            } else {
                tvIcon.setImageResource(R.drawable.ic_trending_down_black_18dp);
                tvValue.setTextColor(ContextUtils.getColor(getContext(), R.color.Base_Orange));
            }

            // The displayed text is the data object's own formatted amount; only the sign of
            // getAmount drives the icon and color.
            tvValue.setText(data.getAmountFormatted());
        }
    }

}
