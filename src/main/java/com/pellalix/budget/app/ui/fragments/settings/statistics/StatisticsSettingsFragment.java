/*
 * Shows the four time-metric settings (first day of week, first day of month, quarter scheme,
 * first month of year) and lets the user change each one through a single-choice dialog.
 * onViewCreated calls setupView once per setting. setupView wires a click handler and fills in the
 * current value. A click goes to editSettings, which builds a TimeShiftAdapter over the allowed
 * TimeMetricShift values and shows it in an AlertDialog. Picking an entry runs saveValue, which
 * stores the value and broadcasts a settings-change message, and then fillValue, which redraws the
 * row's text from storage.
 */
package com.pellalix.budget.app.ui.fragments.settings.statistics;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricShift;
import com.pellalix.budget.businessobjects.statistics.StatisticsSpec;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.ViewUtils;

import java.util.List;

public class StatisticsSettingsFragment extends AppFragment {

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Time metrics");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_statistics, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Each call passes the settings key, the row id, the value text id and an analytics label.
        // The key string is what the business service and StatisticsSpec look values up by.
        setupView("FirstDayOfWeek", view,
                R.id.Fragment_StatisticsSettings_Item_FirstDayOfWeek,
                R.id.Fragment_StatisticsSettings_Item_FirstDayOfWeek_Value,
                "First day of week");
        setupView("FirstDayOfMonth", view,
                R.id.Fragment_StatisticsSettings_Item_FirstDayOfMonth,
                R.id.Fragment_StatisticsSettings_Item_FirstDayOfMonth_Value,
                "First day of month");
        setupView("QuarterScheme", view,
                R.id.Fragment_StatisticsSettings_Item_QuarterScheme,
                R.id.Fragment_StatisticsSettings_Item_QuarterScheme_Value,
                "Quarter scheme");
        setupView("FirstMonthOfYear", view,
                R.id.Fragment_StatisticsSettings_Item_FirstMonthOfYear,
                R.id.Fragment_StatisticsSettings_Item_FirstMonthOfYear_Value,
                "First month of year");

    }

    /**
     * Both views are looked up once here and captured by the click listener, so the same TextView
     * is refreshed after each edit.
     */
    private void setupView(final String type, View view, int itemViewId, int valueViewId, final String viewName) {
        View itemView = findView(view, itemViewId);
        final TextView valueView = (TextView) findView(view, valueViewId);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalyticsAgent().viewClicked(viewName);
                editSettings(type, valueView, viewName);
            }
        });
        // Fills the row right away so it shows the stored value before any click.
        fillValue(type, valueView);
    }

    /**
     * Reads the stored name with a null default and maps it through StatisticsSpec.getValue to a
     * TimeMetricShift, whose localized settings name becomes the row text. A RemoteException
     * leaves the old text and goes to handleException.
     */
    private void fillValue(String type, TextView valueView) {
        try {
            String storageName = getBusinessService().getStatisticsSettingsValue(type, null);
            TimeMetricShift storageValue = StatisticsSpec.getValue(type, storageName);
            valueView.setText(storageValue.getSettingsName(getActivity()));
        } catch (RemoteException e) {
            handleException(e);
        }
    }

    /**
     * The first entry of StatisticsSpec.getForType acts as the default stored value, so that list
     * must hold at least one entry. The value read here only decides which dialog row is
     * highlighted.
     */
    void editSettings(final String type, final TextView valueView, final String typeName) {
        try {
            final List<TimeMetricShift> list = StatisticsSpec.getForType(type);
            String storageValue = getBusinessService().getStatisticsSettingsValue(type,
                    list.get(0).getSettingsStoreName());

            TimeShiftAdapter adapter = new TimeShiftAdapter(list, storageValue);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The dialog passes the clicked position as which, and it indexes the same list the
            // adapter shows. For example, which = 2 saves the store name of the third entry.
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getAnalyticsAgent().itemClicked(typeName, which);
                    // Save runs before fillValue so the refresh reads the value just written.
                    saveValue(type, list.get(which).getSettingsStoreName());
                    fillValue(type, valueView);
                }
            });
            builder.show();

        } catch (RemoteException e) {
            handleException(e);
        }
    }

    /**
     * After writing, sends a TimeMetricSettings / SettingsChange message so other listeners can
     * react. If the write throws, no message is sent.
     */
    void saveValue(String type, String storeValue) {
        try {
            getBusinessService().setStatisticsSettingsValue(type, storeValue);
            getMessagingService().newMessage().withDataType(MsgDataType.TimeMetricSettings)
                    .withAction(MsgAction.SettingsChange).send();
        } catch (RemoteException e) {
            handleException(e);
        }
    }

    /**
     * List adapter for the choice dialog. It highlights the row whose store name equals
     * selectedId.
     */
    private static class TimeShiftAdapter extends BaseAdapter {
        private final List<TimeMetricShift> items;
        private final String selectedId;

        TimeShiftAdapter(List<TimeMetricShift> items, String selectedId) {
            this.items = items;
            this.selectedId = selectedId;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because the list does not change while the dialog is open.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView when given one and inflates only otherwise. The layout's root
            // is assumed to be a TextView, given the cast below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_dialog_selector, parent, false);
            }
            TimeMetricShift item = this.items.get(position);
            TextView view = (TextView) convertView;
            view.setText(item.getSettingsName(parent.getContext()));

            // equals is called on the item's store name, so selectedId may be null; in that case
            // no row is highlighted.
            if (item.getSettingsStoreName().equals(selectedId)) {
                convertView.setBackgroundColor(ContextUtils.getColor(parent.getContext(), R.color.Selected_Blue));
            } else {
                // The background is cleared explicitly because a recycled view may still carry the
                // highlight from another position.
                ViewUtils.setDrawableBackground(convertView, null);
            }

            return convertView;
        }
    }
}
