/*
 * Stores transaction reminder options in a SettingMap and exposes them through typed accessors.
 * The constructor writes a default for each missing key and saves once, so later reads find every
 * key present. Each setter writes one key and saves at once, turning any failure into a
 * RemoteException, while the getters fall back to their own defaults. The runner reads the
 * condition and the reminder time to decide when a reminder is due.
 */
package com.pellalix.budget.notification.daily;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

public class TransactionReminderSettings {

    private static final String KEY_REMINDER_TIME = "reminder_time";
    private static final String KEY_IS_ENABLED = "is_enabled";
    private static final String KEY_SOUND_ENABLED = "sound_enabled";
    private static final String KEY_REMINDER_CONDITION = "reminder_condition";
    private static final String KEY_LATER_INTERVAL = "later_interval";

    /**
     * Condition values: always bypasses the time test in the runner, and the others set how many
     * days before today's midnight the cutoff lies.
     */
    public static final String CONDITION_NOTIFY_ALWAYS = "always";
    public static final String CONDITION_NOTIFY_IF_ONE_DAY = "one_day";
    public static final String CONDITION_NOTIFY_IF_TWO_DAYS = "two_days";
    public static final String CONDITION_NOTIFY_IF_THREE_DAYS = "three_days";

    /**
     * Interval names that getLaterTimeMillis maps to durations.
     */
    public static final String LATER_INTERVAL_30_MINUTES = "30_minutes";
    public static final String LATER_INTERVAL_1_HOUR = "1_hour";
    public static final String LATER_INTERVAL_2_HOURS = "2_hours";

    private final SettingMap settingMap;

    /**
     * The defaults are 20:00, enabled, one_day, 1_hour and sound off; a DatabaseException from set
     * or save propagates unwrapped here, unlike in the setters.
     */
    public TransactionReminderSettings(SettingMap settingMap) throws DatabaseException {
        this.settingMap = settingMap;

        if (!settingMap.has(KEY_REMINDER_TIME)) {
            // The time is stored as text in HH:mm form, so the default is the string "20:00".
            settingMap.set(KEY_REMINDER_TIME, DateTimeFormat.forPattern("HH:mm").print(new LocalTime(20, 0)));
        }

        if (!settingMap.has(KEY_IS_ENABLED)) {
            settingMap.set(KEY_IS_ENABLED, true);
        }
        if (!settingMap.has(KEY_REMINDER_CONDITION)) {
            settingMap.set(KEY_REMINDER_CONDITION, CONDITION_NOTIFY_IF_ONE_DAY);
        }
        if (!settingMap.has(KEY_LATER_INTERVAL)) {
            settingMap.set(KEY_LATER_INTERVAL, LATER_INTERVAL_1_HOUR);
        }
        if (!settingMap.has(KEY_SOUND_ENABLED)) {
            settingMap.set(KEY_SOUND_ENABLED, false);
        }

        settingMap.save();
    }

    /**
     * Returns is transaction reminder enabled
     */
    public boolean isEnabled() {
        return settingMap.getBoolean(KEY_IS_ENABLED, true);
    }

    public void setEnabled(boolean enabled) throws RemoteException {
        try {
            settingMap.set(KEY_IS_ENABLED, enabled);
            settingMap.save();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Returns is sound enabled for transaction reminder action
     */
    public boolean isSoundEnabled() {
        return settingMap.getBoolean(KEY_SOUND_ENABLED, true);
    }

    public void setSoundEnabled(boolean enabled) throws RemoteException {
        try {
            settingMap.set(KEY_SOUND_ENABLED, enabled);
            settingMap.save();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    public LocalTime getReminderTime() {
        String reminderTime = settingMap.getString(KEY_REMINDER_TIME);
        try {
            // Any parse failure falls back to 20:00 instead of throwing.
            return LocalTime.parse(reminderTime, DateTimeFormat.forPattern("HH:mm"));
        } catch (Exception e) {
            return new LocalTime(20, 0);
        }
    }

    public String getReminderTimeFormatted() {
        // Formats through the same HH:mm pattern, so a stored "08:30" comes back as "08:30".
        return DateTimeFormat.forPattern("HH:mm").print(getReminderTime());
    }

    public void setReminderTime(LocalTime localTime) throws RemoteException {
        try {
            settingMap.set(KEY_REMINDER_TIME, DateTimeFormat.forPattern("HH:mm").print(localTime));
            settingMap.save();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    public String getReminderConditionName() {
        return settingMap.getString(KEY_REMINDER_CONDITION, CONDITION_NOTIFY_IF_ONE_DAY);
    }

    /**
     * Maps the stored name to a duration: "2_hours" gives TimeUnits.hours(2), and any unrecognized
     * name falls through to TimeUnits.days(1).
     */
    public long getLaterTimeMillis() {
        String laterIntervalName = getLaterIntervalName();

        switch (laterIntervalName) {
            case LATER_INTERVAL_30_MINUTES:
                return TimeUnits.minutes(30);
            case LATER_INTERVAL_1_HOUR:
                return TimeUnits.hours(1);
            case LATER_INTERVAL_2_HOURS:
                return TimeUnits.hours(2);
            default:
                break;
        }

        return TimeUnits.days(1);
    }

    /**
     * Any string is accepted; a name that matches no condition constant makes the runner's cutoff
     * today's midnight.
     */
    public void setReminderConditionName(String name) throws RemoteException {
        try {
            settingMap.set(KEY_REMINDER_CONDITION, name);
            settingMap.save();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    public String getLaterIntervalName() {
        return settingMap.getString(KEY_LATER_INTERVAL, LATER_INTERVAL_1_HOUR);
    }

    /**
     * Any string is accepted; an unknown name later maps to the one-day fallback in
     * getLaterTimeMillis.
     */
    public void setLaterIntervalName(String name) throws RemoteException {
        try {
            settingMap.set(KEY_LATER_INTERVAL, name);
            settingMap.save();
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }
}
