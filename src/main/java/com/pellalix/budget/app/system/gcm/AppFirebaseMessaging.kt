/*
 * Sends the device's Firebase token to the backend, doing all the work on one shared background
 * thread.
 */
package com.pellalix.budget.app.system.gcm

import android.content.Context
import com.pellalix.budget.core.BeanContext
import com.pellalix.budget.utils.extensions.doSafeSilently
import com.google.firebase.iid.FirebaseInstanceId
import java.util.concurrent.Executors

private val EXECUTOR = Executors.newSingleThreadExecutor()

fun refreshUserFirebaseToken(context: Context) {
    // The token lookup runs off the caller's thread, and a null token is skipped.
    EXECUTOR.execute {
        FirebaseInstanceId.getInstance().token?.let {
            // Queues a second task on the same thread, which runs only after this one finishes.
            setUserFirebaseToken(context, it)
        }
    }
}

fun setUserFirebaseToken(context: Context, token: String) {
    EXECUTOR.execute {
        // A new bean context is opened for each call and closed after the block.
        BeanContext.getInstance(context.applicationContext).apply {
            doSafeSilently {
                // The token is stored only for a logged-in user.
                if (authorizationService.isUserLoggedIn) {
                    databaseService.fcmService.setDeviceToken(token)
                    businessService.checkFirebaseToken()
                }
            }
        }.close()
    }
}
