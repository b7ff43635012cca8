/*
 * Registers the connectivity callback and decides what runs when connectivity changes. An endpoint
 * check runs on every change, while sync services start only when the device is online and a user
 * is logged in.
 */
package com.pellalix.budget.syncservices.sync

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build

import com.pellalix.budget.app.system.ApplicationContext
import com.pellalix.budget.common.base.Log
import com.pellalix.budget.syncservices.transactionsautosync.TransactionsBackgroundAutoSyncService

internal fun setupConnectivityListener(context: Context) {
    // registerDefaultNetworkCallback needs API 24, so older devices get no listener.
    if (Build.VERSION.SDK_INT >= 24) {
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.registerDefaultNetworkCallback(ConnectivityCallback(context))
        } catch (e: Exception) {
            Log.getInstance().warning(e)
        }
    }
}

internal fun onConnectivityStatusChanged(context: Context) {
    // This runs before the online check, so it also happens when the network is lost.
    ApplicationContext.getInstance(context).checkEndpointsIfNeeded()

    if (ConnectivityUtil.isOnline(context)) {
        if (ApplicationContext.isUserLoggedIn(context)) {
            // The immediate start, the delayed start and the transaction auto-sync are all
            // requested on each qualifying change.
            SyncManager.startService(context)

            SyncManager.startServiceDelayed(context)

            TransactionsBackgroundAutoSyncService.run(context)
        }
    }
}
