/*
 * Opens the what's-new screen when the business service asks for it. Outside demo mode, it queries
 * on a background thread whether version 2.0.0 must be force-shown. Only after a true answer does
 * it start WhatsNewActivity on the UI thread, and only if the calling activity is still alive.
 */
@file:JvmName("WhatsNewActivityKt")

package com.pellalix.budget.app.ui.activities.settings

import android.content.Intent
import com.pellalix.budget.app.system.components.ui.activity.AppActivity
import com.pellalix.budget.core.demo.Demo
import com.pellalix.budget.utils.rx.callableWithBeanContext
import com.pellalix.budget.utils.rx.observeOnUi
import com.pellalix.budget.utils.rx.onBackgroundThread
import com.pellalix.budget.utils.rx.onlyIf
import io.reactivex.Single

private const val MAJOR_VERSION_NUMBER = "2.0.0"

fun showWhatsNewIfNeeded(activity: AppActivity) {

    if (Demo.isDemo(activity)) {
        // show nothing for demo
        return
    }

    Single.fromCallable(activity.callableWithBeanContext { beanContext ->
            beanContext.businessService.whatsNewSettings.needForceShow(MAJOR_VERSION_NUMBER) })
        .onlyIf(true)
        .subscribeOn(onBackgroundThread())
        .observeOnUi {
            // The background query can complete after the caller has closed, and starting an
            // activity from a destroyed or finishing one is skipped.
            if (activity.isDestroyed || activity.isFinishing) {
                // activity is destroyed or finished
                return@observeOnUi
            }
            showWhatsNewActivity(activity)
        }

}

/**
 * Starts the screen unconditionally, with none of the demo or version checks above.
 */
fun showWhatsNewActivity(activity: AppActivity) {
    val intent = Intent(activity, WhatsNewActivity::class.java)
    activity.startActivity(intent)
}
