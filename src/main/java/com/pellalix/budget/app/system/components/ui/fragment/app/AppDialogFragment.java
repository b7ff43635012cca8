/*
 * Base dialog fragment with the same analytics and async-action wiring as the plain fragment base,
 * plus its own BeanContext. That context is taken in onCreate and closed in onDestroy, and
 * business, messaging, settings and UI-context services are reached through it. Its dialog has no
 * title bar and handles the back key itself, logging the press and dismissing only when
 * cancelable. Subclasses can build an error view that shows a RemoteException message, marks the
 * dialog as in error until it is dismissed, and closes on its button. The host AppActivity picks
 * the controller class, with getDefaultControllerClass as the fallback.
 */
package com.pellalix.budget.app.system.components.ui.fragment.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pellalix.budget.R;
import com.pellalix.budget.app.framework.async.AsyncAction;
import com.pellalix.budget.app.framework.async.AsyncActionHelper;
import com.pellalix.budget.app.framework.async.AsyncComponent;
import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsCommons;
import com.pellalix.budget.app.system.analytics.AnalyticsController;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.ControllerUtils;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.system.components.ui.activity.BaseActivity;
import com.pellalix.budget.app.system.components.ui.uicontext.UiContext;
import com.pellalix.budget.app.system.components.ui.utils.ExceptionHandler;
import com.pellalix.budget.app.system.globalsettings.IGlobalSettings;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.ex.impl.RemoteNullException;
import com.pellalix.budget.common.observatory.AppMessagingService;
import com.pellalix.budget.core.BeanContext;

public abstract class AppDialogFragment extends DialogFragment implements BaseAppFragment, AsyncComponent {

    private final AnalyticsController analyticsController = AnalyticsController.newInstanceForHolder(this);

    /**
     * True from errorView until onDismiss, so callers can tell whether the content shown is the
     * error layout.
     */
    private boolean isError = false;
    private AsyncActionHelper asyncActionHelper;

    /**
     * Owned by this dialog and non-null only between onCreate and onDestroy, so the service
     * getters throw NullPointerException outside that window.
     */
    private BeanContext beanContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        analyticsController.componentOnCreate(savedInstanceState);

        asyncActionHelper = new AsyncActionHelper(this, savedInstanceState);

        // Releases any context still held before taking a new one, so a second onCreate on the
        // same instance does not leave the old one open.
        if (beanContext != null) {
            beanContext.close();
            beanContext = null;
        }

        beanContext = BeanContext.getInstance(getContext());

        super.onCreate(savedInstanceState);
    }

    @Override
    public final AnalyticsAgent getAnalyticsAgent() {
        return analyticsController.getAnalyticsAgent();
    }

    @Override
    public Object geAnalyticsParentIfExists() {
        return getActivity();
    }

    @Override
    public Context getAnalyticsContext() {
        return getActivity();
    }

    @Override
    public final AnalyticsCommons getAnalyticsCommons() {
        return analyticsController.getAnalyticsCommons();
    }

    @Override
    public IGlobalSettings getGlobalSettings() {
        return beanContext.getGlobalSettings();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        asyncActionHelper.saveState(outState);
    }

    @Override
    public <T extends ComponentController> T obtainController() {
        // Requires an AppActivity host. The activity may name a controller class for this dialog;
        // when it returns null, the default is used, which this base class also leaves null.
        final AppActivity activity = (AppActivity) getActivity();

        Class<? extends ComponentController> controllerClass = activity.obtainControllerClassForFragment(this);

        if (controllerClass == null) {
            controllerClass = getDefaultControllerClass();
        }

        // The arguments, this dialog's own BeanContext and the chosen class go to ControllerUtils,
        // which returns the typed controller.
        return ControllerUtils.obtainFromBundle(getArguments(), beanContext, this, controllerClass);
    }

    @Override
    public BusinessService getBusinessService() {
        return beanContext.getBusinessService();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The null check and the reset make a second call a no-op instead of closing the same
        // context twice.
        if (beanContext != null) {
            beanContext.close();
            beanContext = null;
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to be called before any content is added to the window, which is why
        // it comes right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for both key-down and key-up of BACK consumes the key, so the
                // default cancel handling never sees it; the dismiss happens once, on key-up, and
                // only if the dialog is cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Logged even when the dialog is not cancelable and stays open.
                        getAnalyticsAgent().nativeBackPressed();

                        if (isCancelable()) {
                            AppDialogFragment.this.dismiss();
                        }
                    }
                    return true;
                }
                // Every key other than BACK goes on to default handling.
                return false;
            }
        });

        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.App_Dialog;
    }

    public AppActivity getAppActivity() {
        return (AppActivity) getActivity();
    }

    @Override
    public AppMessagingService getMessagingService() {
        return beanContext.getMessagingService();
    }

    public void handleDataNotAvailable() {
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.handleDataNotAvailableFromFragment(this);
    }

    @Override
    public void handleException(final Exception exception) {
        ExceptionHandler.handleExceptionFromFragment(this, exception);
    }

    @Override
    public void handleDataError(final Exception exception) {
        ExceptionHandler.handleDataErrorFromFragment(this, exception);
    }

    @Override
    public <T extends View> T findView(final View root, final int viewId) {
        return root.findViewById(viewId);
    }

    public View errorView(LayoutInflater inflater, ViewGroup container, final Exception ex) {
        final View layout = inflater.inflate(R.layout.dialog_error, container, false);
        // Set while the layout is built, so isError is already true before the view is shown.
        isError = true;

        // Any exception is wrapped by RemoteException.from, so a user-facing message can be read
        // using the activity as context.
        final String message = RemoteException.from(ex).getMessage(getActivity());

        ((TextView) layout.findViewById(R.id.Dialog_Error_Text)).setText(message);
        layout.findViewById(R.id.Dialog_Error_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dismiss();
            }
        });
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        analyticsController.componentOnStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        analyticsController.componentOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        analyticsController.componentOnPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        analyticsController.componentOnStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Every dismissal, whether by the back key, the error button or code, logs the same event
        // and clears the error flag.
        getAnalyticsAgent().eventHappened("Dismiss dialog");

        isError = false;
    }

    public boolean isError() {
        return isError;
    }

    /**
     * A null result becomes RemoteNullException, so it follows the remote error path.
     */
    public void checkNotNull(final Object object) throws RemoteException {
        if (object == null) {
            throw new RemoteNullException();
        }
    }

    @Override
    public AsyncAction createAsyncAction(Bundle savedInstanceState, String callId, AsyncRunnable runnable) {
        return asyncActionHelper.createAsyncAction(savedInstanceState, callId, runnable);
    }

    @Override
    public void resetAsyncActions() {
        asyncActionHelper.resetAsyncActions();
    }

    public UiContext getUiContext() {
        return beanContext.getUiContext();
    }

    @Override
    public BeanContext getBeanContext() {
        return beanContext;
    }

    @Override
    public Class<? extends ComponentController> getDefaultControllerClass() {
        // Null means no default; obtainController then passes null on when the activity gives none
        // either.
        return null;
    }
}
