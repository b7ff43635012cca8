/*
 * Builder that collects a notification dialog's analytics name, title and message in an argument
 * bundle. show then opens DialogNotificationFragment with those arguments under a fixed tag. Text
 * and resource ids are stored under separate keys, and the fragment prefers the text.
 */
package com.pellalix.budget.app.ui.utils.dialognotification;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;

public class DialogNotification {

    /**
     * Filled by the setters and handed to the fragment in show.
     */
    private final Bundle args = new Bundle();

    private final FragmentActivity activity;

    public static DialogNotification build(Fragment fragment, String analyticsName) {
        return build(fragment.getActivity(), analyticsName);
    }

    public static DialogNotification build(FragmentActivity activity, String analyticsName) {
        return new DialogNotification(activity, analyticsName);
    }

    private DialogNotification(FragmentActivity activity, String analyticsName) {
        this.activity = activity;
        BundleUtil.put(args, DialogNotificationFragment.KEY_ANALYTICS_NAME, analyticsName);
    }

    public DialogNotification setTitle(String title) {
        BundleUtil.put(args, DialogNotificationFragment.KEY_TITLE_TEXT, title);
        return this;
    }

    public DialogNotification setTitle(int titleId) {
        // The id is stored boxed under its own key, apart from the text, so when both are set the
        // fragment shows the text.
        BundleUtil.put(args, DialogNotificationFragment.KEY_TITLE_ID, Integer.valueOf(titleId));
        return this;
    }

    public DialogNotification setMessage(String message) {
        BundleUtil.put(args, DialogNotificationFragment.KEY_MESSAGE_TEXT, message);
        return this;
    }

    public DialogNotification setMessage(int messageId) {
        BundleUtil.put(args, DialogNotificationFragment.KEY_MESSAGE_ID, Integer.valueOf(messageId));
        return this;
    }

    public void show() {

        // The same tag is used for every notification in the fragment manager.
        String tag = "TAG_DIALOG_NOTIFICATION_FRAGMENT";
        BundleBuilder.create(args)
                .setToFragment(DialogNotificationFragment.class)
                .show(activity.getSupportFragmentManager(), tag);
    }

}
