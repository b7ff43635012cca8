/*
 * Carries one load request through a loader and back to its manager. The manager sets the volatile
 * fields, then execute runs the task inline or on the executor. run may try a cache-only bean
 * context, falls back to a full one when that fails, and reports through loadFinished unless a
 * background task was skipped.
 */
package com.pellalix.budget.app.system.components.ui.loader.impl;

import android.content.Context;

import com.pellalix.budget.app.system.components.ui.loader.ILoader;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.cache.service.CacheNotFoundException;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.util.TimeMeasure;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.BeanFactory;
import com.pellalix.budget.core.variants.BeanFactoryCacheable;
import com.pellalix.budget.core.variants.BeanFactoryCached;

import java.util.concurrent.Executor;

class LoaderTask implements Runnable {

	interface master {

		void loadFinished(LoaderTask task);

		boolean shouldExecuteBackground(LoaderTask task);

	}


	final Context context;
	final ILoader runnable;
	final master master;

	volatile String key;
	volatile Object request;

	volatile Object result;
	volatile boolean cacheAvailable = false;
	volatile boolean cache = false;
	volatile boolean background;
	volatile boolean isSuccess = false;
	volatile boolean isResultFromCache = false;
	volatile Exception exception;


	LoaderTask(Context context, ILoader runnable, master master) {
		// Only the application context is kept, so a task outliving its activity does not hold
		// that activity.
		this.context = context.getApplicationContext();
		this.runnable = runnable;
		this.master = master;
	}


	void execute(Executor executor) {
		if (background) {
			executor.execute(this);
		} else {
			run();
		}
	}


	@Override
	public void run() {
		// Skip a background task that has been superseded or cancelled in the meantime.
		if (background && !master.shouldExecuteBackground(this)) {
			Log.getInstance().message("Task in background skipped for " + runnable);
			return;
		}

		// first try cached
		if (cache) {
			execWithFactory(new BeanFactoryCached(), true);
		}

		// then, in case of failure try using cacheable beans
		if (isSuccess) {
			isResultFromCache = true;
		} else {
			execWithFactory(cacheAvailable ? new BeanFactoryCacheable() : new BeanFactory(), false);
		}

		master.loadFinished(this);
	}


	/**
	 * A CacheNotFoundException on the cached pass just leaves isSuccess false so run falls back;
	 * other failures are recorded in exception, and the bean context is closed in every case.
	 */
	private void execWithFactory(BeanFactory factory, boolean cached) {
		BeanContext bc = BeanContext.getInstance(context, factory);
		try {
			try {

				TimeMeasure tm = TimeMeasure.start();

				result = runnable.onLoadData(bc, request);

				tm.measure(runnable.getClass().getSimpleName() + (cached ? " (cached)" : ""));

			} catch (CacheNotFoundException e) {
				if (!cached) {
					throw e;
				}
				return;
			}

			exception = null;
			isSuccess = true;

		} catch (Exception e) {
			RemoteException.handleStatic(e);
			exception = e;
		} finally {
			bc.close();
		}
	}

}
