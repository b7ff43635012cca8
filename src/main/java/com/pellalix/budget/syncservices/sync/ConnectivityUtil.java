/*
 * Checks whether the device has an active, connected network, either as a boolean or as a thrown
 * ConnectionException for code that must stop when offline; checkIsOnline relies on isOnline.
 */
package com.pellalix.budget.syncservices.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pellalix.budget.serverapi.connectivity.ConnectionException;
import com.pellalix.budget.serverapi.connectivity.Reason;

public class ConnectivityUtil {

    private ConnectivityUtil() {

    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and that is treated as offline rather than as a
        // failure.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Throws a NoConnection ConnectionException when the device has no active connected network.
     */
    public static void checkIsOnline(Context context) throws ConnectionException {
        if (!isOnline(context)) {
            throw new ConnectionException(Reason.NoConnection.logMessage, Reason.NoConnection);
        }
    }
}
