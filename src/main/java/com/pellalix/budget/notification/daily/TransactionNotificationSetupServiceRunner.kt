/*
 * Schedules or cancels the repeating alarm for the daily transaction reminder. run opens a bean
 * context and lets runSetup read the login state and the reminder settings. The bean context is
 * closed afterwards, and any exception goes to RemoteException.handleStatic. runSetup works out an
 * enabled flag, a start time on the elapsed-realtime clock and an interval, and passes them to an
 * AlarmSetup. The AlarmManager implementation cancels the earlier alarm before it may set a new
 * one.
 */
package com.pellalix.budget.notification.daily

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.SystemClock

import com.pellalix.budget.app.system.dev.DevConstants
import com.pellalix.budget.businessservices.api.AuthorizationService
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.businessservices.ex.RemoteException
import com.pellalix.budget.common.util.TimeUnits
import com.pellalix.budget.core.BeanContext

import org.joda.time.DateTime

class TransactionNotificationSetupServiceRunner(private val context: Context) : Runnable {

    override fun run() {
        messageLogger.message("Run")
        val beanContext = BeanContext.getInstance(context)
        try {
            runSetup(beanContext)
        } catch (e: Exception) {
            RemoteException.handleStatic(e)
        } finally {
            // Runs even when setup throws, so the bean context opened above is released in every
            // case.
            beanContext.close()
        }
    }

    private fun runSetup(beanContext: BeanContext) {
        var isEnabled: Boolean = false
        val authorizationService: AuthorizationService = beanContext.getAuthorizationService()
        val settings: TransactionReminderSettings?

        if (authorizationService.isUserLoggedIn()) {
            val businessService: BusinessService = beanContext.getBusinessService()
            settings = businessService.transactionReminderSettings
            if (settings == null) {
                // A logged-in user without settings is treated as an error: the throw reaches
                // run's catch, and no alarm call is made.
                throw NullPointerException()
            }
            if (settings.isEnabled) {
                isEnabled = true
                messageLogger.message("Reminder enabled")
            } else {
                messageLogger.message("Reminder disabled")
            }
        } else {
            // A logged-out user takes the disabled path, which cancels any existing alarm.
            settings = null
            isEnabled = false
        }

        val setup: TransactionNotificationSetupServiceRunner.AlarmSetup = TransactionNotificationSetupServiceRunner.AlarmManagerSetup(beanContext.getContext())
        if (isEnabled) {
            val firstRun: Long
            val interval: Long

            if (!DevConstants.TESTER_MODE_TRANSACTION_NOTIFICATION) {
                // The !! holds because isEnabled becomes true only after settings were checked for
                // null.
                var firstReminderCall: DateTime = settings!!.reminderTime.toDateTimeToday()
                // Move forward day by day until the reminder time lies in the future
                while (!firstReminderCall.isAfterNow()) {
                    // Example: at 18:00 with a 09:00 reminder, today's 09:00 is past, so one step
                    // gives tomorrow at 09:00.
                    firstReminderCall = firstReminderCall.plusDays(1)
                }
                messageLogger.message("Reminder scheduled for $firstReminderCall")

                // This is a delay from now in wall-clock millis. It is added to elapsedRealtime
                // below because the alarm runs on the elapsed clock.
                firstRun = firstReminderCall.millis - System.currentTimeMillis()
                interval = TimeUnits.days(1L)
            } else {
                DevConstants.log("REMINDER SCHEDULED FOR EVERY 30 SECONDS AT " + DateTime.now())
                // Tester mode fires after 10 s and then repeats every 10 s.
                firstRun = TimeUnits.seconds(10L)
                interval = TimeUnits.seconds(10L)
            }
            setup.setupAlarm(true, SystemClock.elapsedRealtime() + firstRun, interval)
        } else {
            // Zero times are harmless here because the disabled path only cancels.
            setup.setupAlarm(false, 0, 0)
            messageLogger.message("Reminder disabled")
        }
    }

    private class AlarmManagerSetup(private val context: Context) : TransactionNotificationSetupServiceRunner.AlarmSetup {

        override fun setupAlarm(isEnabled: Boolean, timeInMillis: Long, intervalInMillis: Long) {
            // Clamps the start to at least 10 s from now. A computed delay of 3 s therefore starts
            // at now + 10 s.
            val startAt: Long = Math.max(timeInMillis, SystemClock.elapsedRealtime() + TimeUnits.seconds(10L))

            val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val pendingIntent: PendingIntent = TransactionNotificationServiceTriggerReceiver.buildPendingIntent(context, "TransactionNotificationServiceTriggerReceiver.ACTION_CHECK_REMINDER")

            // Cancelling first means a disabled reminder removes the earlier alarm, and an enabled
            // one is registered again from the new start.
            alarmManager.cancel(pendingIntent)
            if (isEnabled) {
                // ELAPSED_REALTIME does not wake the device. If the device sleeps, the alarm is
                // delivered at its next wake.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, startAt, intervalInMillis, pendingIntent)
            }
        }

    }

    /**
     * runSetup schedules through this one method. AlarmManagerSetup above implements it.
     */
    private interface AlarmSetup {

        fun setupAlarm(isEnabled: Boolean, timeInMillis: Long, intervalInMillis: Long)

    }

}
