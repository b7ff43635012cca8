/*
 * Compound widget that lets the user pick a time-metric type for a start/end time frame, inside an
 * inflated layout whose first child is a spinner and whose second is a notice shown when no type
 * fits. setTimeFrame asks TimeMetricType for the types accepted between the two dates and fills
 * the spinner. It keeps the current type if that type is still accepted, otherwise it takes the
 * first one, and it reports the change through the Listener. loadSettings fills a per-type shift
 * map from the stored statistics settings, and getTimeMetricRequest combines the selected type,
 * its shift and the frame. restoreState is meant to run before setTimeFrame so that the restored
 * type can be kept.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsHolder;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricShift;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricType;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.statistics.StatisticsSpec;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class TimeMetricSetupView extends RelativeLayout implements AdapterView.OnItemSelectedListener {
    public interface Listener {
        void onMetricSetupChanged(TimeMetricSetupView widget);
    }
    
    /**
     * Holds a null value for a type whose settings shift name is null. Before loadSettings runs,
     * every lookup also yields null.
     */
    private final Map<TimeMetricType, TimeMetricShift> shiftMap = new HashMap<>();
    private DateTime start;
    private DateTime end;
    private TimeMetricType type;
    private Spinner spinnerType;
    private View notificationNoTypes;

    private TimeMetricAdapter<TimeMetricType> adapterType;

    private Listener listener;

    public TimeMetricSetupView(Context context) {
        super(context);

        initView();
    }

    public TimeMetricSetupView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initView();
    }

    public TimeMetricSetupView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        initView();
    }

    @TargetApi(21)
    public TimeMetricSetupView(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);

        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(R.layout.widget_time_metric_setup, this, true);

        // Children are found by index, so the layout must put the spinner first and the notice
        // second.
        spinnerType = (Spinner) getChildAt(0);
        notificationNoTypes = getChildAt(1);

        spinnerType.setOnItemSelectedListener(this);

        spinnerType.setAdapter(adapterType = new TimeMetricAdapter<>());

        // In the layout editor, a one-month frame ending now gives the spinner sample content.
        if (isInEditMode()) {
            setTimeFrame(DateTime.now().minusMonths(1), DateTime.now());
        }
    }

    public void saveState(Bundle state, String key) {
        // Stores the enum constant's name, or null when nothing is selected.
        BundleUtil.put(state, key, type == null ? null : type.name());
    }

    public void restoreState(TimeMetricType type) {
        // Sets the type without notifying the listener or moving the spinner. The next
        // setTimeFrame keeps this type if it is accepted for that frame.
        this.type = type;
    }

    public void setAnalyticsHolder(AnalyticsHolder analyticsHolder) {
        analyticsHolder.getAnalyticsCommons().listenForDropdown("Time metrics", spinnerType);
    }

    public void loadSettings(BusinessService businessService) {
        for (TimeMetricType type : TimeMetricType.values()) {
            final String shiftName = type.getSettingsShiftName();

            if (shiftName == null) {
                shiftMap.put(type, null);
            } else {
                String shiftStr = null;
                // A failed read goes to RemoteException's static handler and leaves shiftStr null,
                // and that null is still passed to StatisticsSpec.getValue.
                try {
                    shiftStr = businessService.getStatisticsSettingsValue(shiftName, null);
                } catch (RemoteException e) {
                    RemoteException.handleStatic(e);
                }

                TimeMetricShift shift = StatisticsSpec.getValue(shiftName, shiftStr);
                shiftMap.put(type, shift);
            }
        }
    }

    public void setTimeFrame(DateTime start, DateTime end) {
        this.start = start;
        this.end = end;

        final List<TimeMetricType> acceptedTypes = TimeMetricType.getAcceptedTypes(start, end);
        adapterType.setItems(acceptedTypes);

        // Example: if the frame accepts types A and B and the current type is B, B is reported and
        // selected at index 1. If the current type is not accepted, A is reported and selected at
        // index 0.
        if (acceptedTypes.size() > 0) {
            spinnerType.setVisibility(View.VISIBLE);
            notificationNoTypes.setVisibility(View.INVISIBLE);

            if (acceptedTypes.contains(this.type)) {
                // Forced, so the listener hears about the new frame even when the type stays the
                // same.
                typeSelected(this.type, true);
                int idx = acceptedTypes.indexOf(this.type);
                spinnerType.setSelection(idx);
            } else {
                typeSelected(acceptedTypes.get(0), true);
                spinnerType.setSelection(0);
            }
        } else {
            spinnerType.setVisibility(View.INVISIBLE);
            notificationNoTypes.setVisibility(View.VISIBLE);

            // With no accepted type, the type is cleared and getTimeMetricRequest returns null.
            typeSelected(null, true);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public TimeMetricType getTimeMetricType() {
        return this.type;
    }

    /**
     * Null when no type is selected; the shift is null when the type has no shift setting.
     */
    public TimeMetricRequest getTimeMetricRequest() {
        return type == null ? null : new TimeMetricRequest(type, shiftMap.get(type), start, end);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == spinnerType) {
            final TimeMetricType type = (TimeMetricType) spinnerType.getSelectedItem();
            // Not forced, so a spinner callback reporting the type that setTimeFrame already chose
            // does not notify a second time.
            typeSelected(type, false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (parent == spinnerType) {
            typeSelected(null, false);
        }
    }

    private void typeSelected(TimeMetricType chosenType, boolean force) {
        // force notifies even for an unchanged type; otherwise only a real change of type reaches
        // the listener.
        if (force || this.type != chosenType) {
            this.type = chosenType;

            if (listener != null) {
                listener.onMetricSetupChanged(this);
            }
        }
    }

    /**
     * Disables the spinner while loading and enables it again afterwards.
     */
    public void setLoading(boolean loading) {
        setEnabled(!loading);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Overridden so the inner spinner follows the widget's enabled state.
        super.setEnabled(enabled);

        spinnerType.setEnabled(enabled);
    }
}
