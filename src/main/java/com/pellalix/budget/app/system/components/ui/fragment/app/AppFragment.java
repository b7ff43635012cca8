/*
 * Fragment base that borrows its BeanContext from the host AppActivity instead of owning one. It
 * keeps a view-state bundle that survives both view destruction and saved instance state:
 * onSaveViewInstanceState fills a fresh bundle while a view exists, the result is held in memory
 * and nested into the saved state, and onCreate reads it back. A deprecated loading scheme
 * collects pending load codes in a set. Those codes become DataLoader runs when the fragment
 * starts, or at once when a reload is requested while it is started.
 */
package com.pellalix.budget.app.system.components.ui.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.app.framework.remote.RemoteAction;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.ControllerUtils;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.system.components.ui.fragment.AbstractAppFragment;
import com.pellalix.budget.app.system.components.ui.uicontext.UiContext;
import com.pellalix.budget.app.system.globalsettings.IGlobalSettings;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.common.observatory.AppMessagingService;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.syncservices.trigger.SyncTriggerService;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AppFragment extends AbstractAppFragment implements RemoteAction.LifecycleController, BaseAppFragment {

    @Deprecated
    public static final int CODE_DEFAULT = 0;

    /**
     * Key under which the view-state bundle is nested inside the saved instance state.
     */
    private static final String KEY_STATE_BUNDLE = "KEY_STATE_BUNDLE";
    private static final String KEY_IS_CAN_SHOW_HELP = "KEY_IS_CAN_SHOW_HELP";

    /**
     * A single worker thread, so background loads run one after another in submission order; it is
     * shut down in onDestroy.
     */
    @Deprecated
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Pending load codes; because this is a set, requesting the same code twice before a run loads
     * it once.
     */
    private final Set<Integer> loadCodes = new HashSet<Integer>();

    /**
     * Either restored in onCreate or captured at the last save while a view existed; null when
     * neither happened.
     */
    private Bundle savedState;
    private boolean isViewExists = false;
    private boolean isStarted = false;

    public Bundle getSavedViewState() {
        return savedState;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Reads back what onSaveInstanceState stored; this is null if nothing was stored,
            // since that key is only written for a non-null bundle.
            savedState = savedInstanceState.getBundle(KEY_STATE_BUNDLE);
        } else {
            savedState = null;
        }
    }

    @Override
    public <T extends ComponentController> T obtainController() {
        final AppActivity activity = getAppActivity();

        Class<? extends ComponentController> controllerClass = activity.obtainControllerClassForFragment(this);

        if (controllerClass == null) {
            controllerClass = getDefaultControllerClass();
        }

        return ControllerUtils.obtainFromBundle(getArguments(), getBeanContext(), this, controllerClass);
    }

    public AppActivity getAppActivity() {
        return (AppActivity) getActivity();
    }

    @Override
    public BusinessService getBusinessService() {
        return getBeanContext().getBusinessService();
    }

    @Override
    public IGlobalSettings getGlobalSettings() {
        return getBeanContext().getGlobalSettings();
    }

    @Override
    public <T extends View> T findView(final View root, final int viewId) {
        return root.findViewById(viewId);
    }

    public SyncTriggerService getSyncTriggerService() {
        return getBeanContext().getSyncTriggerService();
    }

    @Override
    public AppMessagingService getMessagingService() {
        return getBeanContext().getMessagingService();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Queues the default load so the following onStart loads data for the new view.
        loadCodes.add(CODE_DEFAULT);

        // This flag is cleared in onDestroyView, so later saves do not call onSaveViewInstanceState
        // after the view is gone.
        if (view != null) {
            isViewExists = true;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view state is captured while isViewExists is still true; the flag is cleared only
        // afterwards.
        saveViewState();
        isViewExists = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ExecutorService) executor).shutdown();
    }

    private void saveViewState() {
        // Without a view the previous bundle is kept, so a save after onDestroyView still writes
        // the state captured when the view went away.
        if (isViewExists) {
            final Bundle bundle = new Bundle();

            // Subclasses write into a new bundle each time, so keys from an earlier save are not
            // carried over.
            onSaveViewInstanceState(bundle);

            savedState = bundle;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        saveViewState();
        if (savedState != null) {
            outState.putBundle(KEY_STATE_BUNDLE, savedState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        isStarted = true;
        // Loads triggered by start count as not coming from the user, so loaders run inline on the
        // calling thread unless they force background.
        runLoads(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        isStarted = false;
    }

    protected void onSaveViewInstanceState(final Bundle outBundle) {

    }

    @Deprecated
    protected void onPrepareLoadArguments(final int code, final Bundle bundle) {

    }

    @Deprecated
    public void runDataReload() {
        runDataReload(CODE_DEFAULT);
    }

    @Deprecated
    public void runDataReload(final int code) {
        // Example: runDataReload(3) while stopped only queues 3, and the next onStart runs it
        // inline with any other queued code. While started, it runs at once on the executor.
        loadCodes.add(code);

        if (isStarted) {
            runLoads(true);
        }
    }

    @Deprecated
    private void runLoads(final boolean fromUserAction) {
        for (final Integer code : loadCodes) {
            loadData(code, fromUserAction);
        }

        // Cleared after the loop, so each queued code is loaded once per run.
        loadCodes.clear();
    }

    @Deprecated
    private void loadData(final int code, final boolean fromUserAction) {
        final Bundle bundle = new Bundle();
        // The subclass fills the arguments bundle before the loader is created, and the same
        // bundle is passed to the loader's init.
        onPrepareLoadArguments(code, bundle);

        DataLoader dataLoader = null;

        try {
            dataLoader = onCreateDataLoader(code, bundle);
        } catch (Exception ex) {
            // A throwing factory is reported through onDataLoadFailed; dataLoader stays null and
            // nothing runs for that code.
            onDataLoadFailed(code, ex);
        }

        if (dataLoader != null) {
            dataLoader.init(this, code, bundle, fromUserAction);
            onDataLoadStarted(code);

            // User-requested reloads always go to the worker thread; start-time loads go there
            // only when the loader asks for it.
            if (fromUserAction || dataLoader.isForceBackground()) {
                executor.execute(dataLoader);
            } else {
                dataLoader.run();
            }
        }
    }

    @Deprecated
    protected DataLoader onCreateDataLoader(final int code, final Bundle arguments) throws Exception {
        return null;
    }

    @Deprecated
    protected void onDataLoadFailed(final int code, final Exception ex) {
        // By default, load failures are routed to handleException.
        handleException(ex);
    }

    @Deprecated
    protected void onDataLoadStarted(final int code) {
    }

    @Deprecated
    protected void onFillView(int returnCode, Object result) throws Exception {

    }

    @Deprecated
    protected void onDataLoadCompleted(final int code) {
    }

    public UiContext getUiContext() {
        return getBeanContext().getUiContext();
    }

    @Override
    public BeanContext getBeanContext() {
        // Requires an AppActivity host; the context belongs to the activity, so this fragment
        // never closes it.
        return getAppActivity().getBeanContext();
    }

    @Override
    public Class<? extends ComponentController> getDefaultControllerClass() {
        return null;
    }
}
