/*
 * Keeps the signed-in user's ids, token and subscription status in one private SharedPreferences
 * file. Getters read the file directly, while setters only stage changes on a shared editor. A
 * write must therefore run edit(), then any setters, then save(); only save() makes the staged
 * values visible to the getters. Null values remove their keys so the matching getters return
 * null, and clean() empties the whole file without using the shared editor.
 */
package com.pellalix.budget.databaseservices.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellalix.budget.app.system.dev.DevUtil;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.myuser.SubscriptionStatus;

import org.joda.time.DateTime;

public class UserPrefsStorageShared implements UserPrefsStorage {

	private static final String KEY_USER_ID = "KEY_USER_ID";
	private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
	private static final String KEY_TOKEN = "KEY_TOKEN";

	private static final String KEY_IS_TRIAL = "KEY_IS_TRIAL";
	private static final String KEY_IS_TRIAL_AVAILABLE = "KEY_IS_TRIAL_AVAILABLE";
	private static final String KEY_IS_SUBSCRIPTION = "KEY_IS_SUBSCRIPTION";
	private static final String KEY_TRIAL_DAYS_AVAILABLE = "KEY_TRIAL_DAYS_AVAILABLE";
	private static final String KEY_SUBSCRIPTION_EXPIRATION_TIME = "KEY_SUBSCRIPTION_EXPIRATION_TIME";
	private static final String KEY_ACCESS_EXPIRATION_TIME = "KEY_ACCESS_EXPIRATION_TIME";
	private static final String KEY_NOTIFY_PAYMENT_MISSING_TIME = "KEY_NOTIFY_PAYMENT_MISSING_TIME";

	private static final String PREFS = DevUtil.makePrefix("MyUserServiceUserPrefsStorageImpl");

	private final Context context;
	/**
	 * Null until edit() runs and null again after save(); every setter writes into this one editor
	 * so a batch of changes commits together.
	 */
	private SharedPreferences.Editor editor;

	public UserPrefsStorageShared(Context context) {
		this.context = context;
	}

	/**
	 * Fetched on each call, so getters see only committed values and never the changes still
	 * staged on the editor.
	 */
	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public void edit() {
		editor = getPrefs().edit();
	}

	@Override
	public void setUserId(ID userId) {
		// A null id removes the key instead of storing a value, so after save() getUserId()
		// returns null.
		if (userId == null) {
			editor.remove(KEY_USER_ID);
		} else {
			editor.putString(KEY_USER_ID, userId.toString());
		}
	}

	@Override
	public ID getUserId() {
		// An absent key yields null; otherwise the stored toString() form is parsed back with
		// ID.fromString.
		String string = getPrefs().getString(KEY_USER_ID, null);
		if (string == null) {
			return null;
		}
		return ID.fromString(string);
	}

	@Override
	public void setDeviceId(DeviceId deviceId) {
		if (deviceId == null) {
			editor.remove(KEY_DEVICE_ID);
		} else {
			editor.putString(KEY_DEVICE_ID, deviceId.toString());
		}
	}

	@Override
	public DeviceId getDeviceId() {
		String string = getPrefs().getString(KEY_DEVICE_ID, null);
		if (string == null) {
			return null;
		}
		return DeviceId.fromString(string);
	}

	@Override
	public void setToken(String token) {
		if (token == null) {
			editor.remove(KEY_TOKEN);
		} else {
			editor.putString(KEY_TOKEN, token);
		}
	}

	@Override
	public String getToken() {
		return getPrefs().getString(KEY_TOKEN, null);
	}

	/**
	 * Needs a non-null status; the three flags and the trial day count are always written, while
	 * each time is stored as epoch milliseconds or its key is removed when null.
	 */
	@Override
	public void setSubscriptionStatus(SubscriptionStatus status) {
		editor.putBoolean(KEY_IS_TRIAL, status.isTrial);
		editor.putBoolean(KEY_IS_TRIAL_AVAILABLE, status.isTrialAvailable);
		editor.putBoolean(KEY_IS_SUBSCRIPTION, status.isSubscription);
		editor.putInt(KEY_TRIAL_DAYS_AVAILABLE, status.trialDaysAvailable);

		if (status.subscriptionExpirationTime == null) {
			editor.remove(KEY_SUBSCRIPTION_EXPIRATION_TIME);
		} else {
			editor.putLong(KEY_SUBSCRIPTION_EXPIRATION_TIME, status.subscriptionExpirationTime.getMillis());
		}

		if (status.accessExpirationTime == null) {
			editor.remove(KEY_ACCESS_EXPIRATION_TIME);
		} else {
			editor.putLong(KEY_ACCESS_EXPIRATION_TIME, status.accessExpirationTime.getMillis());
		}

		if (status.notifyPaymentMissingTime == null) {
			editor.remove(KEY_NOTIFY_PAYMENT_MISSING_TIME);
		} else {
			editor.putLong(KEY_NOTIFY_PAYMENT_MISSING_TIME, status.notifyPaymentMissingTime.getMillis());
		}
	}

	@Override
	public SubscriptionStatus getSubscriptionStatus() {
		SharedPreferences prefs = getPrefs();

		SubscriptionStatus status = new SubscriptionStatus();
		status.isTrial = prefs.getBoolean(KEY_IS_TRIAL, false);
		status.isTrialAvailable = prefs.getBoolean(KEY_IS_TRIAL_AVAILABLE, false);
		status.isSubscription = prefs.getBoolean(KEY_IS_SUBSCRIPTION, false);
		status.trialDaysAvailable = prefs.getInt(KEY_TRIAL_DAYS_AVAILABLE, 0);

		// The contains check tells an absent time from a stored zero, so the default 0 passed to
		// getLong is never the result.
		if (prefs.contains(KEY_SUBSCRIPTION_EXPIRATION_TIME)) {
			status.subscriptionExpirationTime = new DateTime(prefs.getLong(KEY_SUBSCRIPTION_EXPIRATION_TIME, 0));
		}

		if (prefs.contains(KEY_ACCESS_EXPIRATION_TIME)) {
			status.accessExpirationTime = new DateTime(prefs.getLong(KEY_ACCESS_EXPIRATION_TIME, 0));
		}

		if (prefs.contains(KEY_NOTIFY_PAYMENT_MISSING_TIME)) {
			status.notifyPaymentMissingTime = new DateTime(prefs.getLong(KEY_NOTIFY_PAYMENT_MISSING_TIME, 0));
		} else {
			// With no stored notify time, the subscription expiration is used, e.g. a stored
			// expiration of X ms gives notifyPaymentMissingTime X as well.
			if (status.subscriptionExpirationTime != null) {
				status.notifyPaymentMissingTime = status.subscriptionExpirationTime;
			}
		}

		// Derived at read time and never stored: true only when the access expiration is strictly
		// after the current clock, e.g. one second ahead gives true, null or past gives false.
		status.isEnabledForNow = status.accessExpirationTime != null && status.accessExpirationTime.getMillis() > System.currentTimeMillis();

		return status;
	}

	@Override
	public void save() {
		// commit() writes synchronously; the editor is dropped before the check, so after a failed
		// save the staged changes are gone and a new edit() is needed.
		boolean commit = editor.commit();
		editor = null;
		if (commit == false) {
			throw new RuntimeException("Save failed");
		}
	}

	@Override
	public void clean() {
		// Works on its own fresh editor and ignores the commit result; an editor opened by edit()
		// keeps its staged keys, and a later save() writes them into the cleared file.
		getPrefs().edit().clear().commit();
	}
}
