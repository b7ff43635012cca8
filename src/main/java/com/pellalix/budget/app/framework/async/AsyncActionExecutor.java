/*
 * Registry and shared runtime for async actions. It owns a four-thread pool that runs the work and
 * a main-thread Handler through which results are posted back. Two counters hand out component ids
 * and action ids. Actions are kept in a map by id, so a recreated screen can look them up again
 * with restoreAction until the component or the action is released.
 */
package com.pellalix.budget.app.framework.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncActionExecutor {

	private final ExecutorService executorService = Executors.newFixedThreadPool(4);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final AtomicInteger componentIdSequence = new AtomicInteger(0);
	private final AtomicInteger actionIdSequence = new AtomicInteger(0);
	/**
	 * A plain HashMap, guarded by synchronized(this) in every method that touches it.
	 */
	private final HashMap<Integer, AsyncActionImpl> actions = new HashMap<Integer, AsyncActionImpl>();

	private final Context context;

	public AsyncActionExecutor(Context context) {
		this.context = context;
	}
	
	public int obtainComponentId() {
		return componentIdSequence.getAndIncrement();
	}
	
	/**
	 * Удаляет все действия, зарегистрированные для компонента.
	 */
	public void releaseComponentId(int componentId) {
		synchronized (this) {
			// Ids are collected first and removed afterwards, because removing from the map while
			// iterating its values would throw ConcurrentModificationException.
			List<Integer> actionIds = new LinkedList<Integer>();
			for (AsyncActionImpl action : actions.values()) {
				if (componentId == action.getComponentId()) {
					actionIds.add(action.getId());
				}
			}
			for (Integer actionId : actionIds) {
				actions.remove(actionId);
			}
		}
	}
	
	public AsyncActionImpl initializeAction(int componentId, AsyncRunnable asyncRunnable) {
		synchronized (this) {
			AsyncActionImpl action = new AsyncActionImpl(context, componentId, actionIdSequence.getAndIncrement(),
				                          asyncRunnable, executorService, handler);
			actions.put(action.getId(), action);
			return action;
		}
	}
	
	/**
	 * Returns null when the id was never issued or has already been released.
	 */
	public AsyncActionImpl restoreAction(int actionId) {
		synchronized (this) {
			return actions.get(actionId);
		}
	}
	
	void releaseAction(int actionId) {
		synchronized (this) {
			actions.remove(actionId);
		}
	}
	
}
