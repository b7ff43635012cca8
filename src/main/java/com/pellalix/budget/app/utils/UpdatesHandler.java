/*
 * Throttles view refreshes for a fragment to about one every two seconds. postUpdate runs
 * onViewUpdate at once if more than two seconds have passed since the last refresh; otherwise it
 * queues a single delayed message on the main looper. update skips the throttle and drops any
 * queued message. Every refresh goes through triggerViewUpdate, which records the refresh time
 * only when the fragment currently has a view.
 */
package com.pellalix.budget.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Updates handler call view update when no more then once in 2 sec.
 */
@SuppressWarnings("DeprecatedIsStillUsed")
@Deprecated
public abstract class UpdatesHandler implements Handler.Callback {

    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private static final int MSG_UPDATE_VIEW = 1723;
    /**
     * Starts at construction time, so a postUpdate within two seconds of creating the handler is
     * delayed rather than run at once.
     */
    private long lastTimeViewUpdate = System.currentTimeMillis();
    private final Fragment fragment;

    public UpdatesHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unused")
    public void postUpdate() {
        long sinceLastUpdate = System.currentTimeMillis() - lastTimeViewUpdate;
        if (sinceLastUpdate > 2000) {
            triggerViewUpdate();
        } else if (!handler.hasMessages(MSG_UPDATE_VIEW)) {
            Message msg = new Message();
            msg.what = MSG_UPDATE_VIEW;
            // Waits out the rest of the two-second window, but at least 100 ms: 500 ms since the
            // last refresh gives 1500 ms, and 1950 ms gives 100 ms.
            long delay = Math.max(100, 2000 - sinceLastUpdate);
            handler.sendMessageDelayed(msg, delay);
        }
    }

    public void update() {
        handler.removeMessages(MSG_UPDATE_VIEW);
        triggerViewUpdate();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_VIEW) {
            triggerViewUpdate();
        }
        return true;
    }

    private void triggerViewUpdate() {
        if (fragment == null) {
            return;
        }
        View v = fragment.getView();
        if (v == null) {
            return;
        }
        lastTimeViewUpdate = System.currentTimeMillis();
        onViewUpdate();
    }

    protected abstract void onViewUpdate();
}
