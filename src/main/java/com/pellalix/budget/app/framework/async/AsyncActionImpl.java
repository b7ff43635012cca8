/*
 * One background task whose lifecycle outlasts UI detachment. execute queues it on the shared
 * pool, run does the work off the main thread with its own BeanContext, and the result is posted
 * to the main Handler and stored until a callback is attached to receive it. The isRunning and
 * hasResult flags, guarded by synchronized(this), decide whether attachToUi delivers a stored
 * result, reports progress, or does nothing.
 */
package com.pellalix.budget.app.framework.async;

import android.content.Context;
import android.os.Handler;

import com.pellalix.budget.core.BeanContext;

import java.util.concurrent.ExecutorService;

public class AsyncActionImpl implements AsyncAction, Runnable {
	
	private final int actionId;
	private final int componentId;
	private final Context context;
	private final AsyncRunnable asyncRunnable;
	private final ExecutorService executorService;
	private final Handler handler;
	
	/**
	 * Null while detached; a result that arrives then is held until the next attachToUi.
	 */
	private volatile AsyncActionCallback callback;
	
	private volatile boolean isRunning = false;
	
	private volatile boolean hasResult = false;
	private volatile Object resultObject;
	private volatile Exception resultException;

	private volatile Object requestObject;

	AsyncActionImpl(
		Context context,
		int componentId,
		int actionId,
		AsyncRunnable asyncRunnable,
		ExecutorService executorService,
		Handler handler) {
	
		this.context = context;
		this.componentId = componentId;
		this.actionId = actionId;
		this.asyncRunnable = asyncRunnable;
		this.executorService = executorService;
		this.handler = handler;
	}

	@Override
	public int getId() {
		return actionId;
	}
	
	int getComponentId() {
		return componentId;
	}

	@Override
	public void execute(Object requestObject) {
		synchronized (this) {
			this.requestObject = requestObject;
			// A second execute while running throws. isRunning is cleared only after a result
			// reaches a callback, so a stored but undelivered result also blocks a new run.
			if (isRunning) {
				throw new IllegalStateException("Action already running");
			}
			hasResult = false;
			isRunning = true;
			if (callback != null) {
				callback.onAsyncProgressStatusChanged(actionId, true);
			}
			// Submitted inside the lock, so the progress-start callback fires before the work
			// reaches the pool.
			executorService.execute(this);
		}
	}

	@Override
	public void attachToUi(AsyncActionCallback callback) {
		synchronized (this) {
			this.callback = callback;
			// A stored result takes priority: it is delivered at once and the action returns to
			// idle.
			if (hasResult) {
				deliverResult();
			} else if (isRunning) {
				callback.onAsyncProgressStatusChanged(actionId, true);
			}
		}
	}

	@Override
	public void detachFromUi() {
		synchronized (this) {
			// The departing callback is told progress has stopped, but the task itself keeps
			// running.
			if (callback != null) {
				if (isRunning) {
					callback.onAsyncProgressStatusChanged(actionId, false);
				}
			}
			
			callback = null;
		}
	}

	@Override
	public void run() {
		BeanContext beanContext = BeanContext.getInstance(context);
		Object resultObject = null;
		Exception resultError = null;
		try {
			// Exceptions from the runnable are captured as the failure result rather than thrown
			// on the pool thread.
			resultObject = asyncRunnable.execute(beanContext, requestObject);
		} catch (Exception e) {
			resultError = e;
		} finally {
			beanContext.close();
		}
		
		final Object finalResultObject = resultObject;
		final Exception finalResultException = resultError;
		// Posting to the main-thread Handler means setResult, and the callbacks it triggers, run
		// on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				setResult(finalResultObject, finalResultException);
			}
		});
	}

	private void setResult(Object resultObject, Exception resultException) {
		synchronized (this) {
			this.resultObject = resultObject;
			this.resultException = resultException;
			
			hasResult = true;
			deliverResult();
		}
	}

	private void deliverResult() {
		// With no callback the result stays stored. After delivery, all result state is cleared,
		// so each result is delivered once.
		if (callback != null && hasResult) {
			// Progress stop is reported before the outcome, so a progress dialog closes before the
			// result is handled.
			callback.onAsyncProgressStatusChanged(actionId, false);
			
			if (resultException == null) {
				callback.onAsyncActionResult(actionId, resultObject);
			} else {
				callback.onAsyncActionFailed(actionId, resultException);
			}

			isRunning = false;
			hasResult = false;
			resultObject = null;
			resultException = null;
		}
	}
	
}
