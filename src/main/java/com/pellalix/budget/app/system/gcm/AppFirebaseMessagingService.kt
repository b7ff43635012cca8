/*
 * Receives Firebase pushes and token changes for the app. A bean context is opened in onCreate,
 * used by onMessageReceived and closed in onDestroy. A new token goes to setUserFirebaseToken. A
 * message is handled only when the user is logged in and its targetDeviceId equals this device's
 * id; it is then wrapped as a PushMessage for PushMessagesReceiver.
 */
package com.pellalix.budget.app.system.gcm

import com.pellalix.budget.businessservices.ex.RemoteException
import com.pellalix.budget.core.BeanContext
import com.pellalix.budget.core.id.DeviceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.Executors

class AppFirebaseMessagingService : FirebaseMessagingService() {

    private var beanContext: BeanContext? = null

    override fun onCreate() {
        super.onCreate()
        beanContext = BeanContext.getInstance(this)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        setUserFirebaseToken(this, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // With no context (before onCreate or after onDestroy) the message is dropped.
        beanContext?.also { context ->
            try {
                val data = message.data ?: emptyMap()
                if (context.authorizationService.isUserLoggedIn) {
                    val deviceId = DeviceId.fromString(data["targetDeviceId"] ?: "")
                    if (deviceId == context.businessService.myDeviceId) {
                        PushMessage(data).also { pushMessage ->
                            PushMessagesReceiver(this, context).handleMessage(pushMessage)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from parsing or handling goes to RemoteException.handleStatic
                // instead of escaping the service.
                RemoteException.handleStatic(e)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        beanContext?.close()
        // Clearing the reference makes any later message a no-op.
        beanContext = null
    }

    companion object {
        private val EXECUTOR = Executors.newFixedThreadPool(2)
    }

}
