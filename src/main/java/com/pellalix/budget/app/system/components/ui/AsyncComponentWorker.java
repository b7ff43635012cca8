/*
 * Binds one UI component to the AsyncActionExecutor through a component id, and remembers which
 * action ids were started for each fragment tag. A fresh start asks the executor for a new id. A
 * restore reads the id and the fragment map back from the sub-bundle under stateKey, so actions
 * begun before recreation stay under the same id. saveState writes both back, and recycle returns
 * the id to the executor. initializeFragment re-attaches a fragment's remembered actions and
 * starts its list anew.
 */
package com.pellalix.budget.app.system.components.ui;

import android.os.Bundle;

import com.pellalix.budget.app.framework.async.AsyncAction;
import com.pellalix.budget.app.framework.async.AsyncActionExecutor;
import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.app.utils.BundleUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AsyncComponentWorker {

    private static final String KEY_COMPONENT_ID = "KEY_COMPONENT_ID";
    private static final String KEY_FRAGMENT_IDS = "KEY_FRAGMENT_IDS";

    private final AsyncActionExecutor asyncActionExecutor;
    private final String stateKey;
    private final int componentId;
    /**
     * Maps a fragment tag to the ids of actions started for that fragment. Lists may be empty, and
     * only non-empty ones are saved.
     */
    private final Map<String, List<Integer>> fragmentMap = new HashMap<>();

    public AsyncComponentWorker(AsyncActionExecutor asyncActionExecutor, Bundle savedInstanceState, String stateKey) {
        this.asyncActionExecutor = asyncActionExecutor;
        this.stateKey = stateKey;

        // A null state means a first start, so a new id is taken. Otherwise the id written by
        // saveState is read back and reused.
        if (savedInstanceState == null) {
            componentId = asyncActionExecutor.obtainComponentId();
        } else {
            Bundle componentBundle = savedInstanceState.getBundle(stateKey);
            componentId = BundleUtil.getInteger(componentBundle, KEY_COMPONENT_ID);
            restore(componentBundle);
        }
    }

    private void restore(Bundle componentBundle) {
        Bundle fragmentBundle = componentBundle.getBundle(KEY_FRAGMENT_IDS);
        for (String fragmentKey : fragmentBundle.keySet()) {
            List<Integer> actionIds = BundleUtil.getIntegerList(fragmentBundle, fragmentKey);
            fragmentMap.put(fragmentKey, actionIds);
        }
    }

    private void save(Bundle componentBundle) {
        Bundle fragmentBundle = new Bundle();
        for (Map.Entry<String, List<Integer>> entry : fragmentMap.entrySet()) {
            // Empty lists are skipped, so a tag with no actions has no entry after restore.
            // createAsyncActionForFragment then adds its list lazily.
            if (!entry.getValue().isEmpty()) {
                BundleUtil.putIntegerList(fragmentBundle, entry.getKey(), entry.getValue());
            }
        }
        // Written even when it holds no lists, so restore always finds the KEY_FRAGMENT_IDS bundle
        // it iterates.
        componentBundle.putBundle(KEY_FRAGMENT_IDS, fragmentBundle);
    }

    public void saveState(Bundle componentBundle) {
        Bundle bundle = new Bundle();
        // The component id and the fragment map share one sub-bundle keyed by stateKey, so several
        // workers can save into the same state bundle under different keys.
        BundleUtil.put(bundle, KEY_COMPONENT_ID, componentId);
        save(bundle);
        componentBundle.putBundle(stateKey, bundle);
    }

    /**
     * Hands componentId back to the executor that issued it or that it was restored from.
     */
    public void recycle() {
        asyncActionExecutor.releaseComponentId(componentId);
    }

    public AsyncAction createAsyncAction(AsyncRunnable target) {
        AsyncAction action = asyncActionExecutor.initializeAction(componentId, target);
        return action;
    }

    public AsyncAction restoreAction(int actionId) {
        return asyncActionExecutor.restoreAction(actionId);
    }

    public void initializeFragment(String componentTag) {
        // Restore the actions remembered for this fragment, then start a fresh list
        List<Integer> ids = fragmentMap.get(componentTag);
        if (ids != null) {
            for (Integer actionId : ids) {
                asyncActionExecutor.restoreAction(actionId);
            }
        }

        // Replacing the list drops the restored ids from the map, so the next saveState records
        // only actions created for this tag after this call.
        fragmentMap.put(componentTag, new LinkedList<Integer>());
    }

    /**
     * Works like createAsyncAction, and also records the new action's id under the tag so it is
     * saved and restored with the component. Example: two calls for tag "list" leave [id1, id2]
     * under "list".
     */
    public AsyncAction createAsyncActionForFragment(String fragmentTag, AsyncRunnable target) {
        AsyncAction action = asyncActionExecutor.initializeAction(componentId, target);

        List<Integer> actionIds = fragmentMap.get(fragmentTag);
        if (actionIds == null) {
            actionIds = new LinkedList<>();
            fragmentMap.put(fragmentTag, actionIds);
        }
        actionIds.add(action.getId());
        return action;
    }

}
