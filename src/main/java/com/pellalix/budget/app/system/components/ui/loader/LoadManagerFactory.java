/*
 * Builds load managers and throttling schedulers. Every manager shares one lazily created
 * single-thread executor, so background loads from all screens run one at a time in submission
 * order. A fragment's manager is bound to the activity the fragment has when create is called.
 */
package com.pellalix.budget.app.system.components.ui.loader;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.pellalix.budget.app.system.components.ui.loader.impl.LoadManagerImpl;
import com.pellalix.budget.app.system.components.ui.loader.impl.LoadSchedulerImpl;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LoadManagerFactory {

	private static volatile Executor executor;

	public static ILoadManager create(Fragment fragment) {
		return create(fragment.getActivity());
	}

	public static ILoadManager create(Activity activity) {
		// The class lock makes the lazy creation happen at most once even when several threads
		// call create together.
		synchronized (LoadManagerFactory.class) {
			if (executor == null) {
				executor = Executors.newFixedThreadPool(1);
			}
		}
		return new LoadManagerImpl(activity, executor);
	}

	public static ILoadScheduler createScheduler(ILoadSchedulerCallback callback, String key) {
		return new LoadSchedulerImpl(callback, key);
	}

	public static ILoadScheduler createScheduler(ILoadSchedulerCallback callback, String key, Fragment fragment) {
		return new LoadSchedulerImpl(callback, key, fragment);
	}


}
