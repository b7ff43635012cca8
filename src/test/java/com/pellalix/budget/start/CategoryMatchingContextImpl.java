package com.pellalix.budget.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.UserHandle;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The device part of {@link AppRunner}: a broadcast reaches a registered receiver only when its categories
 * are among the filter's, as on a device (Robolectric compares the action and data alone). The app's own
 * messages carry their data type as the category, and each listener filters by it.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class CategoryMatchingContextImpl extends ShadowContextImpl {
  private static final Map<BroadcastReceiver, BroadcastReceiver> checked = Collections.synchronizedMap(new IdentityHashMap<>());

  private static BroadcastReceiver checking(BroadcastReceiver receiver, IntentFilter filter) {
    if (receiver == null) return null;
    BroadcastReceiver check = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (filter.matchCategories(intent.getCategories()) != null) return;
        if (checked.get(receiver) != this) return; // unregistered since it was sent: a device drops it too
        receiver.setPendingResult(getPendingResult());
        receiver.onReceive(context, intent);
      }
    };
    checked.put(receiver, check);
    return check;
  }

  @Implementation
  @Override
  protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    return super.registerReceiver(checking(receiver, filter), filter);
  }

  @Implementation
  @Override
  protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
    return super.registerReceiver(checking(receiver, filter), filter, flags);
  }

  @Implementation
  @Override
  protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler) {
    return super.registerReceiver(checking(receiver, filter), filter, permission, scheduler);
  }

  @Implementation
  @Override
  protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler, int flags) {
    return super.registerReceiver(checking(receiver, filter), filter, permission, scheduler, flags);
  }

  @Implementation
  @Override
  protected Intent registerReceiverAsUser(BroadcastReceiver receiver, UserHandle user, IntentFilter filter, String permission, Handler scheduler) {
    return super.registerReceiverAsUser(checking(receiver, filter), user, filter, permission, scheduler);
  }

  @Implementation
  @Override
  protected void unregisterReceiver(BroadcastReceiver receiver) {
    BroadcastReceiver check = checked.remove(receiver);
    super.unregisterReceiver(check != null ? check : receiver);
  }
}
