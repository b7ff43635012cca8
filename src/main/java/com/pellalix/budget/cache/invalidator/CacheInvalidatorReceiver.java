/*
 * Broadcast receiver that starts the cache invalidation service. createIntent builds the
 * PendingIntent that fires it.
 */
package com.pellalix.budget.cache.invalidator;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class CacheInvalidatorReceiver extends BroadcastReceiver {

	private static final String ACTION = "CacheInvalidatorReceiver.TRIGGER";
	
	public static PendingIntent createIntent(Context context, int requestCode) {
		Intent intent = new Intent(ACTION);
		// From Android 8.0, implicit broadcasts no longer reach manifest-declared receivers, so
		// the explicit class is set.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.setClass(context, CacheInvalidatorReceiver.class);
		}
		
        // FLAG_UPDATE_CURRENT reuses a pending intent that has the same request code and updates
        // its extras.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		CacheInvalidatorService.run(context);
	}

}
