/*
 * Builds and posts a notification in one call, optionally under a tag; a later post with the same
 * id, and the same tag when given, replaces the earlier one.
 */
package com.pellalix.budget.app.notifications

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

fun NotificationCompat.Builder.notify(context: Context, id: Int) {
    val notificationManager = NotificationManagerCompat.from(context)
    notificationManager.notify(id, build())
}

fun NotificationCompat.Builder.notify(context: Context, id: Int, tag: String) {
    val notificationManager = NotificationManagerCompat.from(context)
    notificationManager.notify(tag, id, build())
}
