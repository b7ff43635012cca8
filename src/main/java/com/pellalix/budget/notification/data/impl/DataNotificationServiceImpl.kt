/*
 * Posts a data-updates notification for a user account. The service looks the server user up by
 * id, converts it to an app user and builds the notification from the user's alias name and status
 * name. Tapping the notification opens the user profile screen for that id. Any exception along
 * the way is passed to RemoteException.handleStatic.
 */
package com.pellalix.budget.notification.data.impl

import android.app.PendingIntent
import android.content.Intent
import com.pellalix.budget.R
import com.pellalix.budget.app.notifications.NotificationChannels
import com.pellalix.budget.app.notifications.notify
import com.pellalix.budget.app.ui.activities.user.UserProfileActivity
import com.pellalix.budget.businessservices.ex.RemoteException
import com.pellalix.budget.common.convert.impl.Converter_UserAccount_User
import com.pellalix.budget.common.util.ContextUtils
import com.pellalix.budget.core.BeanContext
import com.pellalix.budget.core.id.ID
import com.pellalix.budget.notification.data.DataNotificationService

class DataNotificationServiceImpl(private val beanContext: BeanContext) : DataNotificationService {

    override fun notifyUserAccount(id: ID) {
        val dbService = beanContext.databaseService

        try {
            val context = beanContext.context
            val serverUser = dbService.userService.getUser(id)
            val user = Converter_UserAccount_User(context, dbService).convert(serverUser)

            // Nothing is posted when conversion yields null or the user has no status, because the
            // content text shows the status name.
            if (user == null || user.status == null) {
                return
            }

            val notificationConfig = NotificationChannels.dataUpdates

            val notification = notificationConfig.buildNotification(context)

            notification.setSmallIcon(R.drawable.ic_person_white_24dp)
            notification.color = ContextUtils.getColor(context, R.color.App_Primary)
            notification.setContentTitle(user.nameWithAlias)
            notification.setContentText(user.statusName)
            notification.setAutoCancel(true)

            val userProfileIntent = Intent(context, UserProfileActivity::class.java)
            userProfileIntent.putExtra("KEY_USER_ID", user.id.toString())

            // The request code is the hash of the user id string, so each user gets a separate
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
            notification.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    user.id.toString().hashCode(),
                    userProfileIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

            notification.notify(context, 2377, user.id.toString())
        } catch (ex: Exception) {
            // Failures from lookup, conversion or posting all end here.
            RemoteException.handleStatic(ex)
        }
    }

    override fun notifyAccount(id: ID) {
    }

    override fun notifyBudget(id: ID) {
    }
}
