/*
 * Refreshes every home-screen accounts widget and the accounts notification off the main thread.
 * The companion run wraps the application context in an instance and schedules it on the
 * background scheduler. The instance then sends an update broadcast to each of the two widget
 * providers and finally asks the notification manager to rebuild its notification.
 */
package com.pellalix.budget.app.desktopwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.pellalix.budget.utils.rx.onBackgroundThread

class AccountWidgetsUpdateService private constructor(private val context: Context) : Runnable {

    companion object {
        fun run(context: Context) {
            // Keeping the application context stops the queued task from holding a shorter-lived
            // context.
            val service = AccountWidgetsUpdateService(context.applicationContext)
            onBackgroundThread().scheduleDirect(service)
        }
    }

    override fun run() {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        updateWidgets(appWidgetManager, AccountsListSingleLineWidgetProvider::class.java)
        updateWidgets(appWidgetManager, AccountsListTwoLinesLineWidgetProvider::class.java)
        AccountNotificationWidgetManager.updateWidget(context)
    }

    private fun updateWidgets(appWidgetManager: AppWidgetManager, providerClass: Class<out AppWidgetProvider>) {
        val intent = Intent(context, providerClass)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        // Collects the ids of every placed widget of this provider; with none placed the broadcast
        // carries an empty array.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(context, providerClass)
        )
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
        context.sendBroadcast(intent)
    }

}
