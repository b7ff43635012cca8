package com.pellalix.budget.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Actions that leave the app for another one.
 */
public class ExternalActions {

    /**
     * Opens the store page of this app.
     */
    public static void rateGooglePlay(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
