/*
 * List adapter for the starter wizard's currency chooser. It keeps the full list and a shown list.
 * filter rebuilds the shown list from the full one each time, and the row methods read only the
 * shown list.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.currencies;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem;
import com.pellalix.budget.businessobjects.info.UserCurrencyInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The currencies that can still be added: all currencies less the user's own, which filter takes.
 */
class CurrenciesAdapter extends BaseAdapter {

    /**
     * The unfiltered source. Every call to filter starts again from it, so earlier filters never
     * pile up.
     */
    private final List<CurrencyItem> allItems;
    private final List<CurrencyItem> items = new ArrayList<>();

    CurrenciesAdapter(List<CurrencyItem> allItems) {
        this.allItems = allItems;
        // Until filter is called, every currency is shown.
        items.addAll(allItems);
    }

    public void filter(List<UserCurrencyInfo> userCurrencies) {
        // A set of the user's currency ids gives quick lookups, and duplicate ids collapse into
        // one.
        Set<Integer> chosen = new HashSet<>();
        for (UserCurrencyInfo userCurrency : userCurrencies) {
            chosen.add(userCurrency.getCurrencyId());
        }

        items.clear();
        // The original order is kept. With all = [1, 2, 3] and the user holding 2, the shown list
        // becomes [1, 3].
        for (CurrencyItem item : allItems) {
            if (!chosen.contains(item.getId())) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CurrencyItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The currency id serves as the row id, so a row keeps its id when filtering shifts
        // positions.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A row is inflated only when there is no recycled view; otherwise the recycled view is
        // refilled.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chooser_currency, parent, false);
        } else {
            view = convertView;
        }
        CurrencyItem item = items.get(position);
        ((TextView) view.findViewById(R.id.ListItem_Chooser_Currency_Code)).setText(item.getCode());
        ((TextView) view.findViewById(R.id.ListItem_Chooser_Currency_Name)).setText(item.getSimpleName());
        return view;
    }
}
