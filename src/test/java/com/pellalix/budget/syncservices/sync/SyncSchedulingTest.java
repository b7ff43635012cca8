/*
 * Tests when the app schedules the sync alarm. No sync alarm exists while nobody is logged in.
 * After a user is logged in through the database service, startServiceDelayed sets an alarm for 10
 * seconds ahead. scheduleNextExecute then moves that same alarm to 45 minutes ahead instead of
 * adding a second one.
 */
package com.pellalix.budget.syncservices.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;
import com.pellalix.budget.start.AppRunner;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The sync alarm: none while nobody is logged in; for a logged-in user a sync soon (10 s), which
 * the regular one (45 min) replaces rather than joins.
 */
@RunWith(AppRunner.class)
public class SyncSchedulingTest {

    /**
     * Keeps only the scheduled alarms whose PendingIntent starts SyncServiceTriggerReceiver, so
     * alarms set by other parts of the app don't change the counts.
     */
    private static List<ScheduledAlarm> syncAlarms(AlarmManager alarmManager) {
        List<ScheduledAlarm> result = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Alarms without an operation are skipped, because the receiver's class can only be
            // read from a saved intent.
            if (alarm.operation != null && SyncServiceTriggerReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                result.add(alarm);
            }
        }
        return result;
    }

    @Test
    public void noAlarmWhileLoggedOutAndTheSoonSyncIsReplacedByTheRegularOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // Nobody is logged in yet, so this call must leave no sync alarm.
        SyncManager.startServiceDelayed(app);
        assertTrue(syncAlarms(alarmManager).isEmpty());

        // The BeanContext is closed in the finally block, even if the login fails.
        BeanContext beanContext = BeanContext.getInstance(app);
        try {
            UserLoginDto login = new UserLoginDto();
            login.id = ID.fromString("1-1-a1-b2");
            login.deviceId = DeviceId.fromString("a1-b2");
            login.token = "token";
            login.firstName = "Ann";
            login.versionTime = DateTime.now();
            // Once this login is stored, the scheduling calls below see a logged-in user.
            beanContext.getDatabaseService().getMyUserService().login(login);
        } finally {
            beanContext.close();
        }

        SyncManager.startServiceDelayed(app);
        List<ScheduledAlarm> alarms = syncAlarms(alarmManager);
        assertEquals(1, alarms.size());
        // The exact match expects the test clock not to move between the call above and this
        // check.
        assertEquals(SystemClock.elapsedRealtime() + TimeUnits.seconds(10), alarms.get(0).triggerAtTime);

        SyncManager.scheduleNextExecute(app);
        alarms = syncAlarms(alarmManager);
        // The count stays at one, so the regular alarm has taken the place of the soon one.
        assertEquals(1, alarms.size());
        assertEquals(SystemClock.elapsedRealtime() + TimeUnits.minutes(45), alarms.get(0).triggerAtTime);
    }
}
