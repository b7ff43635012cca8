/*
 * Forwards every default-network change to onConnectivityStatusChanged with the stored context.
 * Each override calls super first and then the shared handler, so availability, capability
 * updates, loss and unavailability all trigger the same re-check.
 */
package com.pellalix.budget.syncservices.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

internal class ConnectivityCallback(private val context: Context) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)

        onConnectivityStatusChanged(context)
    }

    /**
     * Capability updates can arrive repeatedly for the same network, so the handler may run many
     * times while the connection stays up.
     */
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)

        onConnectivityStatusChanged(context)
    }

    override fun onLost(network: Network) {
        super.onLost(network)

        onConnectivityStatusChanged(context)
    }

    override fun onUnavailable() {
        super.onUnavailable()

        onConnectivityStatusChanged(context)
    }
}
