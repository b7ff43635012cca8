/*
 * Shows a list for picking an account's currency: the user's own currencies under a section title,
 * then the remaining currencies, all below a title header that cannot be clicked. The chosen id
 * lives in the Controller obtained in onCreate, which must run before onCreateView. The adapter
 * reads that id each time it draws a row, to highlight the matching one. A tap writes the new id
 * to the controller, redraws the rows and then calls onSelected. Section titles are Strings and
 * currencies are CurrencyItem objects in one mixed list, and the adapter tells them apart by their
 * type.
 */
package com.pellalix.budget.app.ui.fragments.accounts.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.activity.WizardFragment;
import com.pellalix.budget.businessobjects.dict.spinner.CurrencyItem;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AccountCurrencyChooserFragment extends WizardFragment implements AdapterView.OnItemClickListener {
    /**
     * Holds the selected currency id, which is read both while the list is built and each time a
     * currency row is drawn.
     */
    private Controller controller;
    private CurrencyAdapter adapter;

    public interface Controller extends ComponentController<AccountCurrencyChooserFragment> {
        Integer getCurrencyId();

        void setCurrencyId(int currencyId);

        void onSelected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = obtainController();
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Currency chooser");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_account_wizard_currency_chooser, container, false);
        try {
            ListView currencyListView = v.findViewById(R.id.Fragment_AccountWizard_CurrencyChooser_List);
            List<Object> elements = new ArrayList<>();

            List<CurrencyItem> myCy = getBusinessService().getMyCurrencies();

            // Ids of the user's own currencies, used to drop those currencies from the full list
            // so none appears twice.
            Set<Integer> myCyIds = new HashSet<>();
            for (CurrencyItem c : myCy) {
                myCyIds.add(c.getId());
            }

            // "All currencies" section lists only those not already among the user's currencies
            List<CurrencyItem> allCy = getBusinessService().getAllCurrencies();
            // Example: all currencies with ids 1, 2 and 3 and own currency 2 leave 1 and 3 for the
            // lower section.
            Iterator<CurrencyItem> iterator = allCy.iterator();
            while (iterator.hasNext()) {
                CurrencyItem cy = iterator.next();
                if (myCyIds.contains(cy.getId())) {
                    iterator.remove();
                }
            }

            // With no own currencies no section titles are added, and the list is just the full
            // currency list under the header.
            if (myCy.size() > 0) {
                elements.add(getString(R.string.Fragment_AccountWizard_CurrencyChooser_YourCurrencies));
                elements.addAll(myCy);

                // The second title is skipped when every currency is already one of the user's.
                if (allCy.size() != 0) {
                    elements.add(getString(R.string.Fragment_AccountWizard_CurrencyChooser_AllCurrencies));
                }

                // Preselects only when nothing is chosen yet and there is exactly one own
                // currency, so a single own EUR entry becomes the selection without a tap.
                if (controller.getCurrencyId() == null && myCy.size() == 1) {
                    controller.setCurrencyId(myCy.get(0).getId());
                }
            }

            // The header is not selectable and sits before the adapter's rows; it is added before
            // setAdapter, which older ListView versions require.
            currencyListView.addHeaderView(inflateHeader(R.string.Fragment_AccountWizard_CurrencyChooser_Title, currencyListView), null, false);

            elements.addAll(allCy);

            adapter = new CurrencyAdapter(elements);
            currencyListView.setAdapter(adapter);
            currencyListView.setOnItemClickListener(this);
        } catch (Exception ex) {
            // A failure while loading currencies is reported here and the inflated layout is still
            // returned, possibly with no adapter set.
            handleException(ex);
        }
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getAnalyticsAgent().itemClicked("Currencies list", position);

        // getItemAtPosition accounts for the header offset, and isEnabled disables title rows, so
        // only CurrencyItem rows reach this cast.
        CurrencyItem cy = (CurrencyItem) parent.getItemAtPosition(position);
        controller.setCurrencyId(cy.getId());
        // Redraws the rows so the checkmark and highlight move to the new selection before the
        // controller is told to move on.
        adapter.notifyDataSetChanged();
        controller.onSelected();
    }

    private class CurrencyAdapter extends BaseAdapter {
        private static final int TYPE_TEXT = 0;
        private static final int TYPE_CURRENCY = 1;

        private final List<Object> items;

        private CurrencyAdapter(List<Object> items) {
            this.items = items;
        }

        /**
         * Returns 0 for section titles and 1 for currencies, matching TYPE_TEXT and TYPE_CURRENCY;
         * any other element type throws.
         */
        private int getType(Object o) {
            if (o instanceof String) {
                return 0;
            } else if (o instanceof CurrencyItem) {
                return 1;
            } else {
                throw new IllegalArgumentException(o.toString());
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = items.get(position);

            switch (getType(item)) {
                case TYPE_TEXT:
                    return getTextView(item.toString(), convertView, parent);

                case TYPE_CURRENCY:
                    return getCurrencyView((CurrencyItem) item, convertView, parent);

                default:
                    throw new IllegalArgumentException(item.toString());
            }
        }

        public View getTextView(String name, View convertView, ViewGroup parent) {
            View view;
            // convertView is reused without checking its layout, which relies on getItemViewType
            // passing in only views from the same row type.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chooser_section, parent, false);
            } else {
                view = convertView;
            }
            ((TextView) view.findViewById(R.id.ListItem_Chooser_Section_Title)).setText(name);
            return view;
        }

        public View getCurrencyView(CurrencyItem item, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chooser_currency, parent, false);
            } else {
                view = convertView;
            }
            ((TextView) view.findViewById(R.id.ListItem_Chooser_Currency_Code)).setText(item.getCode());
            ((TextView) view.findViewById(R.id.ListItem_Chooser_Currency_Name)).setText(item.getSimpleName());

            View selectedCheckMark = view.findViewById(R.id.isSelectedCheckMark);
            // Both branches set the background and the checkmark because recycled rows keep the
            // look of the currency they showed before; INVISIBLE keeps the checkmark's space, so
            // the row layout does not shift.
            if (controller.getCurrencyId() != null && controller.getCurrencyId() == item.getId()) {
                view.setBackgroundColor(ContextUtils.getColor(getContext(), R.color.App_SelectedItem));
                selectedCheckMark.setVisibility(View.VISIBLE);
            } else {
                ViewUtils.setDrawableBackground(view, null);
                selectedCheckMark.setVisibility(View.INVISIBLE);
            }

            return view;
        }

        @Override
        public int getViewTypeCount() {
            // Two types let ListView recycle section rows and currency rows separately.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getType(items.get(position));
        }

        @Override
        public boolean isEnabled(int position) {
            return getType(items.get(position)) == TYPE_CURRENCY;
        }
    }
}
