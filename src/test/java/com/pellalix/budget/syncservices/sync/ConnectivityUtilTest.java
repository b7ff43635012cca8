/*
 * Tests the online check that each sync and load makes before it calls the server. Under
 * Robolectric the application starts with a connected active network, so the check first passes.
 * The test then clears the active network and expects the check to refuse with a
 * ConnectionException.
 */
package com.pellalix.budget.syncservices.sync;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.pellalix.budget.R;
import com.pellalix.budget.serverapi.connectivity.ConnectionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The online check every sync and load makes before it calls the server (offline it waits). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectivityUtilTest {

    @Test
    public void connectedNetworkPassesAndNoNetworkIsRefusedAsNoConnection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // isOnline only reports the state, while checkIsOnline throws when offline and returns
        // quietly when online.
        assertTrue(ConnectivityUtil.isOnline(context));
        ConnectivityUtil.checkIsOnline(context);

        // With no active network info, the ConnectivityManager reports no network at all, which is
        // the offline case.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertFalse(ConnectivityUtil.isOnline(context));
        try {
            ConnectivityUtil.checkIsOnline(context);
            fail("offline must be refused");
        } catch (ConnectionException e) {
            // The refusal is not flagged as an error, and its message for the user comes from the
            // Connectivity_Error_NoConnection string resource.
            assertFalse(e.isError());
            assertEquals(context.getString(R.string.Connectivity_Error_NoConnection), e.getNotificationMessage(context));
        }
    }
}
