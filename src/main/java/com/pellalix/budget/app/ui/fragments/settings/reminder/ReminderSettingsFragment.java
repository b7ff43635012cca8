/*
 * Shows and edits the transaction reminder settings: an on/off switch, reminder time, condition,
 * later interval and a sound switch. Every read and write goes through the
 * TransactionReminderSettings object returned by the business service, and the fragment holds only
 * view references and listeners. Each listener writes one value and then calls
 * fillSettings(false), which redraws the labels and enabled state from that object. Initial values
 * are filled before the listeners are attached, and later refreshes never set the switches, so
 * values set by code are not reported back as user changes.
 */
package com.pellalix.budget.app.ui.fragments.settings.reminder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.fragments.settings.base.SettingsDialogBuilder;
import com.pellalix.budget.app.ui.fragments.settings.base.SettingsDialogItem;
import com.pellalix.budget.app.ui.fragments.settings.base.SettingsDialogListener;
import com.pellalix.budget.app.ui.utils.datetime.DateTimeChoosers;
import com.pellalix.budget.app.ui.utils.datetime.TimeChooserListener;
import com.pellalix.budget.app.utils.view.ViewGroupUtils;
import com.pellalix.budget.notification.daily.TransactionReminderSettings;

import java.util.Arrays;

import org.joda.time.LocalTime;

public class ReminderSettingsFragment extends AppFragment implements View.OnClickListener {
    private SwitchCompat switchIsEnabled;
    private View sectionReminderTime;
    private TextView txtValueReminderTime;
    private View sectionReminderCondition;
    private TextView txtValueReminderCondition;
    private View sectionLater;
    private TextView txtValueLater;
    private SwitchCompat switchSoundEnabled;

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Reminder settings");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_reminder, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        switchIsEnabled = (SwitchCompat) findView(view, R.id.Fragment_ReminderSettings_Item_EnabledSwitch);
        sectionReminderTime = findView(view, R.id.Fragment_ReminderSettings_Item_Time);
        txtValueReminderTime = (TextView) findView(view, R.id.Fragment_ReminderSettings_Item_Time_Value);
        sectionReminderCondition = findView(view, R.id.Fragment_ReminderSettings_Item_Condition);
        txtValueReminderCondition = (TextView) findView(view, R.id.Fragment_ReminderSettings_Item_Condition_Value);
        sectionLater = findView(view, R.id.Fragment_ReminderSettings_Item_LaterAction);
        txtValueLater = (TextView) findView(view, R.id.Fragment_ReminderSettings_Item_LaterAction_Value);
        switchSoundEnabled = (SwitchCompat) findView(view, R.id.Fragment_ReminderSettings_Item_SoundEnabledSwitch);

        // Must run before the listeners below are attached, because setChecked would otherwise
        // fire isEnabledListener and soundEnabledListener, which would write the same values back
        // and log switch events the user never made.
        fillSettings(true);

        switchIsEnabled.setOnCheckedChangeListener(isEnabledListener);
        sectionReminderTime.setOnClickListener(this);
        sectionReminderCondition.setOnClickListener(this);
        sectionLater.setOnClickListener(this);
        switchSoundEnabled.setOnCheckedChangeListener(soundEnabledListener);
    }

    /**
     * Fetches the current settings and redraws from them. Any failure, including one from the
     * business service, goes to handleException rather than escaping into a lifecycle or listener
     * callback.
     */
    private void fillSettings(boolean initialFill) {
        try {
            fillSettings(getBusinessService().getTransactionReminderSettings(), initialFill);
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * initialFill controls whether the two switches are set from the settings, and only
     * onViewCreated passes true.
     */
    private void fillSettings(TransactionReminderSettings settings, boolean initialFill) throws Exception {
        boolean isEnabled = settings.isEnabled();

        // Refreshes after a user toggle pass false: the switch already shows its new state, and
        // setting it again from inside its own listener adds nothing.
        if (initialFill) {
            switchIsEnabled.setChecked(isEnabled);
            switchSoundEnabled.setChecked(settings.isSoundEnabled());
        }
        // With the reminder off, the three sections stop taking clicks and are passed to
        // enableDisableViewGroup with the same flag, and the sound switch is disabled. The values
        // below are filled in either way.
        sectionReminderTime.setClickable(isEnabled);
        sectionReminderCondition.setClickable(isEnabled);
        sectionLater.setClickable(isEnabled);

        ViewGroupUtils.enableDisableViewGroup(sectionReminderTime, isEnabled);
        ViewGroupUtils.enableDisableViewGroup(sectionReminderCondition, isEnabled);
        ViewGroupUtils.enableDisableViewGroup(sectionLater, isEnabled);

        switchSoundEnabled.setEnabled(isEnabled);

        txtValueReminderTime.setText(settings.getReminderTimeFormatted());
        // Stored ids go through forId, so an unknown condition shows the NoTransactionsDay label
        // and an unknown later interval shows the OneHour label instead of failing.
        txtValueReminderCondition.setText(ReminderCondition.forId(settings.getReminderConditionName()).getDialogItemName(getContext()));
        txtValueLater.setText(LaterAction.forId(settings.getLaterIntervalName()).getDialogItemName(getContext()));
    }

    @Override
    public void onClick(View v) {
        // Settings are read fresh on each click, so each chooser opens with the currently stored
        // time or id preselected.
        try {
            TransactionReminderSettings settings = getBusinessService().getTransactionReminderSettings();

            // Each branch opens one chooser whose listener, defined below, stores the choice and
            // refreshes the screen.
            if (v.getId() == R.id.Fragment_ReminderSettings_Item_Time) {
                DateTimeChoosers.chooseTime(getActivity(), settings.getReminderTime(), reminderTimeListener);
                getAnalyticsAgent().viewClicked("Reminder time");
            }

            if (v.getId() == R.id.Fragment_ReminderSettings_Item_Condition) {
                getAnalyticsAgent().viewClicked("Reminder condition");
                // Lists every ReminderCondition in declaration order and passes the stored id as
                // the selection. The pick comes back through reminderConditionListener.
                SettingsDialogBuilder.create(getActivity())
                        .withItems(Arrays.asList(ReminderCondition.values()))
                        .withListener(reminderConditionListener)
                        .withSelectedId(settings.getReminderConditionName())
                        .build();
            }

            if (v.getId() == R.id.Fragment_ReminderSettings_Item_LaterAction) {
                getAnalyticsAgent().viewClicked("Later action");
                // Same pattern for the LaterAction values, answered by laterActionListener.
                SettingsDialogBuilder.create(getActivity())
                        .withItems(Arrays.asList(LaterAction.values()))
                        .withListener(laterActionListener)
                        .withSelectedId(settings.getLaterIntervalName())
                        .build();
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Writes the new enabled flag, then refreshes without setting the switches, so only the
     * dependent sections and labels change. Analytics is logged only if both steps succeed.
     */
    private final CompoundButton.OnCheckedChangeListener isEnabledListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                getBusinessService().getTransactionReminderSettings().setEnabled(isChecked);
                fillSettings(false);
                getAnalyticsAgent().switchChecked("Is enabled", isChecked);
            } catch (Exception e) {
                handleException(e);
            }
        }
    };

    /**
     * Called by DateTimeChoosers with the picked time. It stores the time and redraws, which
     * updates the time label from getReminderTimeFormatted.
     */
    private TimeChooserListener reminderTimeListener = new TimeChooserListener() {
        @Override
        public void onTimeSet(LocalTime time) {
            try {
                getAnalyticsAgent().eventHappened("Time set");
                getBusinessService().getTransactionReminderSettings().setReminderTime(time);
                fillSettings(false);
            } catch (Exception e) {
                handleException(e);
            }
        }
    };

    /**
     * selectedItem is one of the ReminderCondition constants passed to the dialog, so
     * getDialogItemId().toString() gives its string id, for example "two_days", which is what
     * forId later reads back.
     */
    private final SettingsDialogListener reminderConditionListener = new SettingsDialogListener() {
        @Override
        public void onSettingsChanged(SettingsDialogItem selectedItem) {
            try {
                getAnalyticsAgent().itemClicked("Condition", selectedItem.getDialogItemId().toString());
                getBusinessService().getTransactionReminderSettings().setReminderConditionName(selectedItem.getDialogItemId().toString());
                fillSettings(false);
            } catch (Exception e) {
                handleException(e);
            }
        }
    };

    /**
     * Mirrors reminderConditionListener for LaterAction, storing an id such as "2_hours" as the
     * later interval name.
     */
    private final SettingsDialogListener laterActionListener = new SettingsDialogListener() {
        @Override
        public void onSettingsChanged(SettingsDialogItem selectedItem) {
            try {
                getAnalyticsAgent().itemClicked("Later action", selectedItem.getDialogItemId().toString());
                getBusinessService().getTransactionReminderSettings().setLaterIntervalName(selectedItem.getDialogItemId().toString());
                fillSettings(false);
            } catch (Exception e) {
                handleException(e);
            }
        }
    };

    /**
     * Only stores and logs. No refresh is needed because no other view depends on the sound flag.
     */
    private final CompoundButton.OnCheckedChangeListener soundEnabledListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                getBusinessService().getTransactionReminderSettings().setSoundEnabled(isChecked);
                getAnalyticsAgent().switchChecked("Sound enabled", isChecked);
            } catch (Exception e) {
                handleException(e);
            }
        }
    };
}
