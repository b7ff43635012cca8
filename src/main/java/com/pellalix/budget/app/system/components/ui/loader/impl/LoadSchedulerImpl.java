/*
 * Throttles postReload calls for one key, running on the main looper. postReload fires at once if
 * the last trigger is over 2000 ms old; otherwise it schedules one delayed message for the
 * remaining time, at least 100 ms, and ignores further posts while that message is pending.
 * forceReload cancels any pending message and fires immediately.
 */
package com.pellalix.budget.app.system.components.ui.loader.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.pellalix.budget.app.system.components.ui.loader.ILoadScheduler;
import com.pellalix.budget.app.system.components.ui.loader.ILoadSchedulerCallback;

public class LoadSchedulerImpl implements ILoadScheduler, Handler.Callback {

	private static final int MSG_UPDATE_VIEW = 1723;
	private static final long MIN_UPDATE_INTERVAL = 2000;

	private final ILoadSchedulerCallback callback;
	private final String key;
	private final Fragment fragment;

	private final Handler handler;
	private long lastTimeViewUpdate;

	public LoadSchedulerImpl(ILoadSchedulerCallback callback, String key) {
		this.handler = new Handler(Looper.getMainLooper(), this);
		this.lastTimeViewUpdate = System.currentTimeMillis();

		this.callback = callback;
		this.key = key;
		this.fragment = null;
	}

	public LoadSchedulerImpl(ILoadSchedulerCallback callback, String key, Fragment fragment) {
		this.handler = new Handler(Looper.getMainLooper(), this);
		this.lastTimeViewUpdate = System.currentTimeMillis();

		this.callback = callback;
		this.key = key;
		this.fragment = fragment;
	}

	@Override
	public void forceReload() {
		handler.removeMessages(MSG_UPDATE_VIEW);
		triggerViewUpdate();
	}

	@Override
	public void postReload() {
		long diff = System.currentTimeMillis() - lastTimeViewUpdate;
		if (diff > MIN_UPDATE_INTERVAL) {
			triggerViewUpdate();
		} else {
			if (!handler.hasMessages(MSG_UPDATE_VIEW)) {
				Message message = new Message();
				message.what = MSG_UPDATE_VIEW;

				// Example: 1500 ms since the last trigger gives a 500 ms delay; 1950 ms gives 50,
				// raised to 100.
				long delay = Math.max(100, MIN_UPDATE_INTERVAL - diff);
				handler.sendMessageDelayed(message, delay);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_UPDATE_VIEW) {
			triggerViewUpdate();
		}
		return true;
	}

	private void triggerViewUpdate() {
		// Skip load trigger in case of fragment is detached/recreated
		if (fragment == null || (fragment.getView() != null && fragment.getActivity() != null)) {
			lastTimeViewUpdate = System.currentTimeMillis();
			callback.onLoadRequest(key);
		}
	}

}
