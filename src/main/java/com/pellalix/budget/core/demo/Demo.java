/*
 * Static helpers that check whether the app-wide ApplicationContext is in demo mode and tell the
 * user when a feature is blocked. The Fragment overloads resolve a Context and pass it to the
 * Context overloads.
 */
package com.pellalix.budget.core.demo;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;

public class Demo {

    public static boolean isNotDemo(Context context) {
        return !isDemo(context);
    }

    public static boolean isNotDemo(Fragment fragment) {
        return !isDemo(fragment);
    }

    public static boolean isDemo(Context context) {
        return ApplicationContext.getInstance(context).isDemoMode();
    }

    public static boolean isDemo(Fragment fragment) {
        return isDemo(fragment.getActivity());
    }

    public static void notifyFunctionNotAvailable(Fragment fragment) {
        notifyFunctionNotAvailable(fragment.getActivity());
    }

    public static void notifyFunctionNotAvailable(Context context) {
        Toast.makeText(context, R.string.Demo_FeatureNotAvailableToast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks and notifies in one call: returns true after showing a short toast when demo mode is
     * on, so a caller can simply return; otherwise returns false with no toast.
     */
    public static boolean isUiUnDemo(Context context) {
        if (Demo.isDemo(context)) {
            Demo.notifyFunctionNotAvailable(context);
            return true;
        }
        return false;
    }

    public static boolean isUiUnDemo(Fragment fragment) {
        // Uses the fragment's Context, unlike isDemo(Fragment), which goes through getActivity.
        return Demo.isUiUnDemo(fragment.getContext());
    }

}
