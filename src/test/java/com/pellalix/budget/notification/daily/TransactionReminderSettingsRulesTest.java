/*
 * Builds TransactionReminderSettings from a JSON map with every key present. It checks the parsed
 * time, the later delay and the condition name, including what an unreadable or unknown value
 * falls back to.
 */
package com.pellalix.budget.notification.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pellalix.budget.app.ui.fragments.settings.reminder.ReminderCondition;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.databaseservices.impl.data.ifaces.SettingMapImpl;

import org.joda.time.LocalTime;
import org.junit.Test;

/**
 * The daily reminder's stored settings as the reminder screen writes them and the alarm reads
 * them: the reminder hour, the condition names the alarm compares, and the "later" delay.
 */
public class TransactionReminderSettingsRulesTest {

    // Every key is stored already, so reading writes nothing back.
    private static TransactionReminderSettings settings(String time, String condition, String later) throws Exception {
        // Arguments are spliced in unescaped, so they must not hold a double quote; is_enabled and
        // sound_enabled are always true and false.
        String json = "{\"reminder_time\":\"" + time + "\",\"is_enabled\":true,\"sound_enabled\":false,"
                + "\"reminder_condition\":\"" + condition + "\",\"later_interval\":\"" + later + "\"}";
        return new TransactionReminderSettings(new SettingMapImpl("TransactionReminder", "Android", json, null));
    }

    @Test
    public void reminderHourIsReadAsTheScreenStoresItAndAnUnreadableOneFallsBackToEightPm() throws Exception {
        // 07:30 is read as 7:30 and formatted back to the same text.
        assertEquals(new LocalTime(7, 30), settings("07:30", "one_day", "1_hour").getReminderTime());
        assertEquals("07:30", settings("07:30", "one_day", "1_hour").getReminderTimeFormatted());
        assertEquals(new LocalTime(20, 0), settings("7 o'clock", "one_day", "1_hour").getReminderTime());
    }

    @Test
    public void laterIntervalGivesItsDelayAndAnUnknownNameWaitsADay() throws Exception {
        assertEquals(TimeUnits.minutes(30), settings("20:00", "one_day", TransactionReminderSettings.LATER_INTERVAL_30_MINUTES).getLaterTimeMillis());
        assertEquals(TimeUnits.hours(2), settings("20:00", "one_day", TransactionReminderSettings.LATER_INTERVAL_2_HOURS).getLaterTimeMillis());
        // 3_hours matches no known interval name, so the delay is one day.
        assertEquals(TimeUnits.days(1), settings("20:00", "one_day", "3_hours").getLaterTimeMillis());
    }

    @Test
    public void conditionChosenOnTheScreenIsTheNameTheAlarmComparesAndAnUnknownOneIsOneDay() throws Exception {
        // Listed in the order of ReminderCondition.values(), since each name is compared by index.
        String[] alarmNames = {
                TransactionReminderSettings.CONDITION_NOTIFY_ALWAYS,
                TransactionReminderSettings.CONDITION_NOTIFY_IF_ONE_DAY,
                TransactionReminderSettings.CONDITION_NOTIFY_IF_TWO_DAYS,
                TransactionReminderSettings.CONDITION_NOTIFY_IF_THREE_DAYS};
        ReminderCondition[] conditions = ReminderCondition.values();
        // A condition added to only one side fails this count before the loop runs.
        assertEquals(alarmNames.length, conditions.length);
        for (int i = 0; i < conditions.length; i++) {
            assertEquals(alarmNames[i], conditions[i].getDialogItemId());
            // getDialogItemId is compared as an object above and cast to text here to be stored.
            String stored = (String) conditions[i].getDialogItemId();
            // The name survives a store and read back, and forId maps it to the same constant.
            assertSame(conditions[i], ReminderCondition.forId(settings("20:00", stored, "1_hour").getReminderConditionName()));
        }
        assertSame(ReminderCondition.NoTransactionsDay, ReminderCondition.forId("every_week"));
    }
}
