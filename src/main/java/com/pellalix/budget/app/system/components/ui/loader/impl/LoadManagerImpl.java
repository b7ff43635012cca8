/*
 * Runs registered loaders per key and delivers results to one callback on the UI thread. Before
 * setOnUI, a key registered with caching first gets a synchronous load that tries the cache, then
 * a background full load held back until setOnUI; other keys load synchronously. After setOnUI
 * every load runs in the background. Nothing loads before activate, deactivate drops pending and
 * queued tasks, and results finishing while inactive reach only a leak handler, and only on
 * success. A newer background task for a key makes any not-yet-started older one skip.
 */
package com.pellalix.budget.app.system.components.ui.loader.impl;

import android.app.Activity;

import com.pellalix.budget.app.system.components.ui.loader.ILoadLeakHandler;
import com.pellalix.budget.app.system.components.ui.loader.ILoadManager;
import com.pellalix.budget.app.system.components.ui.loader.ILoader;
import com.pellalix.budget.app.system.components.ui.loader.ILoaderCallback;
import com.pellalix.budget.app.system.components.ui.loader.ILoaderProgressCallback;
import com.pellalix.budget.businessservices.ex.RemoteException;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Calls back on data load events.
 */
public class LoadManagerImpl implements ILoadManager, LoaderTask.master {

	private final Activity activity;
	private final Executor executor;

	/**
	 * Registering a key again replaces its loader, but cache flags are only ever added, never
	 * cleared.
	 */
	private final Map<String, ILoader> runnableMap = new HashMap<String, ILoader>();
	private final Map<String, ILoadLeakHandler> leakHandlerMap = new HashMap<String, ILoadLeakHandler>();
	private final Set<String> cacheEnabledKeys = new HashSet<String>();

	private ILoaderCallback loaderCallback;

	/**
	 * Background tasks still allowed to run; executor threads read it through
	 * shouldExecuteBackground, so iteration and compound updates lock the list itself.
	 */
	private final List<LoaderTask> loaderTasks = Collections.synchronizedList(new LinkedList<LoaderTask>());
	/**
	 * Background loads for cached keys created before setOnUI, started there in insertion order.
	 */
	private final List<LoaderTask> awaitOnUiTasks = new LinkedList<LoaderTask>();
	private ILoaderProgressCallback progressCallback;

	private boolean isOnUI = false;

	public LoadManagerImpl(Activity activity, Executor executor) {
		this.activity = activity;
		this.executor = executor;
	}

	@Override
	public void setCallback(ILoaderCallback loaderCallback) {
		this.loaderCallback = loaderCallback;
	}

	@Override
	public void registerDataRunnable(String key, ILoader runnable, boolean cacheEnabled) {
		runnableMap.put(key, runnable);
		if (cacheEnabled) {
			cacheEnabledKeys.add(key);
		}
	}

	@Override
	public void registerLoadLeakHandler(String key, ILoadLeakHandler handler) {
		leakHandlerMap.put(key, handler);
	}

	/**
	 * Gates both starting loads and whether finished results reach the callback or the leak
	 * handler.
	 */
	private volatile boolean isActive = false;

	@Override
	public void activate() {
		isActive = true;
	}

	@Override
	public void deactivate() {
		isActive = false;
		isOnUI = false;

		// Clearing makes any background task not yet started skip itself, since
		// shouldExecuteBackground no longer finds it.
		loaderTasks.clear();
		awaitOnUiTasks.clear();
	}

	private void taskAdd(LoaderTask task) {
		final String key = task.key;
		// Removing and adding under one lock keeps a single live task per key; a removed task that
		// has not started will skip its run.
		synchronized (loaderTasks) {
			for (Iterator<LoaderTask> itr = loaderTasks.iterator(); itr.hasNext(); ) {
				if (itr.next().key.equals(key)) {
					itr.remove();
				}
			}
			loaderTasks.add(task);
		}
		if (progressCallback != null) {
			progressCallback.onProgress(key, true);
		}
	}

	@Override
	public boolean shouldExecuteBackground(LoaderTask task) {
		synchronized (loaderTasks) {
			// LoaderTask does not override equals, so this is an identity check.
			return loaderTasks.contains(task);
		}
	}

	private void taskRemove(LoaderTask task) {
		final String key = task.key;

		synchronized (loaderTasks) {
			loaderTasks.remove(task);
		}
		if (progressCallback != null) {
			progressCallback.onProgress(key, false);
		}
	}

	@Override
	public void setProgressCallback(ILoaderProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	@Override
	public void reloadData(String key, Object request) {
		execLoad(key, request);
	}

	private void execLoad(String key, Object request) {
		// Before activate or after deactivate, requests are dropped without any callback.
		if (!isActive) {
			return;
		}

		// Example: with caching for key K before setOnUI, reloadData(K, r) runs the cache-backed
		// load now and queues a background load; after setOnUI the same call only submits one
		// background load to the executor.
		if (!isOnUI) {
			if (cacheEnabledKeys.contains(key)) {
				loadHandle(key, request, true, false, false);
				loadHandle(key, request, false, true, true);
			} else {
				loadHandle(key, request, false, false, false);
			}
		} else {
			loadHandle(key, request, false, true, false);
		}
	}

	private void loadHandle(String key, Object request, boolean cache, boolean background, boolean awaitOnUi) {
		final ILoader r = runnableMap.get(key);
		if (r == null) {
			// A missing loader is reported through the failure callback at once, which needs
			// setCallback to have been called.
			loaderCallback.onDataFailed(key, new Exception("ILoader is not set for [" + key + "]"));
			return;
		}

		LoaderTask loaderTask = new LoaderTask(activity, r, this);

		// cache is available if cache-enabled
		loaderTask.cacheAvailable = cacheEnabledKeys.contains(key);

		loaderTask.cache = cache;
		loaderTask.background = background;
		loaderTask.key = key;
		loaderTask.request = request;

		// Only background tasks are tracked, so only they report progress and can be superseded.
		if (loaderTask.background) {
			taskAdd(loaderTask);
		}

		if (awaitOnUi) {
			awaitOnUiTasks.add(loaderTask);
		} else {
			loaderTask.execute(executor);
		}
	}

	@Override
	public void loadFinished(final LoaderTask task) {
		// Results are delivered on the UI thread even when the task ran on the executor.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (task.background) {
					taskRemove(task);
				}

				if (isActive) {
					if (task.isSuccess) {
						loaderCallback.onDataLoaded(task.key, task.result, task.isResultFromCache);
					} else {
						loaderCallback.onDataFailed(task.key, task.exception);
					}
				} else if (task.isSuccess) {
					// Manager is inactive: hand the result to the leak handler, if any
					ILoadLeakHandler handler = leakHandlerMap.get(task.key);
					if (handler != null) {
						try {
							handler.onLoadLeaked(task.result);
						} catch (Exception e) {
							// Leak handler exceptions go to the shared handler instead of
							// propagating; failures while inactive are dropped.
							RemoteException.handleStatic(e);
						}
					}
				}
			}
		});
	}

	@Override
	public void setOnUI() {
		isOnUI = true;

		// These tasks were already tracked by taskAdd, so a reloadData for the same key in between
		// may have superseded them and they will skip.
		for (LoaderTask loaderTask : awaitOnUiTasks) {
			loaderTask.execute(executor);
		}
		awaitOnUiTasks.clear();
	}

}
