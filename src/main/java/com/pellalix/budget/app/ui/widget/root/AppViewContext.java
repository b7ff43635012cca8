/*
 * Serves as the per-activity hub for the number keyboard: views find it from a fragment, activity
 * or view, then call requestNumberInputEditor, which creates the overlay dialog lazily and reuses
 * it until it is dismissed. The dialog reports the active or inactive input state back through
 * onNumberInputStateChanged, and this class passes that on to registered listeners and, if
 * enabled, hides the toolbar. The toolbar flag is read on each state change, while the
 * click-outside flag only applies when a dialog is created.
 */
package com.pellalix.budget.app.ui.widget.root;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class AppViewContext implements NumberInputStateListener, DialogInterface.OnDismissListener {

    @Nullable
    public static AppViewContext getInstance(Fragment fragment) {
        return getInstance(fragment.getActivity());
    }

    @Nullable
    public static AppViewContext getInstance(Activity activity) {
        if (activity instanceof AppActivity) {
            return ((AppActivity) activity).getAppViewContext();
        } else {
            return null;
        }
    }

    @Nullable
    public static AppViewContext getInstance(View currentView) {
        AppRootLayout root = AppRootLayout.findRoot(currentView);
        if (root != null) {
            return root.getAppViewContext();
        } else
            return null;
    }

    private final AppActivity appActivity;
    private final AppRootLayout appRootLayout;

    @Nullable
    private NumberKeyboardOverlayDialog numberKeyboardOverlayDialog;

    private boolean isHideToolbarOnInput = false;
    private boolean isHideInputOnClickOutside = true;

    private final List<NumberInputStateListener> numberInputStateListenerList = new LinkedList<>();

    AppViewContext(AppActivity appActivity, AppRootLayout appRootLayout) {
        super();
        this.appActivity = appActivity;
        this.appRootLayout = appRootLayout;
    }

    private void notifyInputListeners(boolean active) {
        // Listeners are called in registration order, before the toolbar is touched.
        for (NumberInputStateListener numberInputStateListener : numberInputStateListenerList) {
            numberInputStateListener.onNumberInputStateChanged(active);
        }

        if (isHideToolbarOnInput) {
            // Looked up on every change, so a layout with no toolbar is simply skipped.
            View toolbar = appActivity.findViewById(R.id.toolbar_container);
            if (toolbar != null) {
                toolbar.setVisibility(active ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * A second request while the dialog is showing only re-attaches it to the new handler and
     * target; show is not called again.
     */
    public void requestNumberInputEditor(NumberInputHandler numberInputHandler, View targetView,
                                         @Nullable BigDecimal initialValue, boolean skipAnimation) {
        if (appActivity == null)
            return;

        if (numberKeyboardOverlayDialog == null) {
            numberKeyboardOverlayDialog = new NumberKeyboardOverlayDialog(appActivity, appRootLayout, appActivity, this);
            numberKeyboardOverlayDialog.setOnDismissListener(this);
            // Read only here, so setHideInputOnClickOutside affects the next dialog created, not
            // one already open.
            numberKeyboardOverlayDialog.setHideInputOnClickOutside(isHideInputOnClickOutside);
        }

        numberKeyboardOverlayDialog.attach(numberInputHandler, targetView, initialValue, skipAnimation);

        if (!numberKeyboardOverlayDialog.isShowing())
            numberKeyboardOverlayDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dropping the reference makes the next request build a fresh dialog; the identity check
        // ignores dismissals of other dialogs.
        if (dialog == numberKeyboardOverlayDialog) {
            numberKeyboardOverlayDialog = null;
        }
    }

    public void addNumberInputStateListener(NumberInputStateListener listener) {
        // Duplicates are allowed and are notified once per entry; remove takes out a single
        // occurrence.
        numberInputStateListenerList.add(listener);
    }

    public void removeNumberInputStateListener(NumberInputStateListener listener) {
        numberInputStateListenerList.remove(listener);
    }

    public void setHideToolbarOnInput(boolean hideToolbarOnInput) {
        isHideToolbarOnInput = hideToolbarOnInput;
    }

    public void setHideInputOnClickOutside(boolean v) {
        isHideInputOnClickOutside = v;
    }

    @Override
    public void onNumberInputStateChanged(boolean active) {
        notifyInputListeners(active);
    }
}
