/*
 * Keeps an in-memory flag per account that records whether available balance is enabled, and
 * persists the map through the cache service. Construction triggers a load of the saved map
 * through one RunnableExecutor. Each setter call triggers another executor whose SaveRunnable
 * takes a snapshot of the map and writes it. Both runnables obtain a BeanContext and close it in a
 * finally block.
 */
package com.pellalix.budget.cache.inmemory;

import android.content.Context;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.cache.manager.ValueTypes;
import com.pellalix.budget.cache.service.CacheNotFoundException;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.utils.RunnableExecutor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InMemoryCache {
	
	private final Object syncLock = new Object();
	
	private final Context context;
	private final RunnableExecutor loadExecutor = new RunnableExecutor(new LoadRunnable());
	
	private final RunnableExecutor saveExecutor = new RunnableExecutor(new SaveRunnable(), 5 * 1000L);
	
	/**
	 * The map is wrapped as synchronized because it is shared between callers and the load and
	 * save runnables.
	 */
	private final Map<ID, Boolean> accountIdAvailableBalanceEnabledMap = Collections.synchronizedMap(new HashMap<ID, Boolean>());
	
	public InMemoryCache(Context context) {
		this.context = context;
		
		// Loaded entries are merged in with putAll, so for any account present in the saved state,
		// the stored value replaces one already in memory.
		loadExecutor.run();
	}
	
	public void clear() {
		// Only memory is cleared. Nothing is saved here, so the persisted map keeps its entries
		// until a later setter call triggers a save.
		accountIdAvailableBalanceEnabledMap.clear();
	}
	
	private void save() {
		saveExecutor.run();
	}
	
	public void setAccountAvailableBalanceEnabled(ID accountId, boolean enabled) {
		accountIdAvailableBalanceEnabledMap.put(accountId, enabled);
		save();
	}
	/**
	 * Returns null for an account that was never set or loaded, which callers can tell apart from
	 * false.
	 */
	public Boolean getAccountAvailableBalanceEnabled(ID accountId) {
		return accountIdAvailableBalanceEnabledMap.get(accountId);
	}
	
	private static class SavedState implements Cacheable {
		private Map<ID, Boolean> accountIdAvailableBalanceEnabledMap;
		
		@Override
		public void cacheWrite(CacheWriter writer) throws Exception {
			writer.writeMap("accountIdAvailableBalanceEnabledMap", ValueTypes.ID_2, ValueTypes.BOOLEAN, accountIdAvailableBalanceEnabledMap);
		}
		
		@Override
		public void cacheRead(CacheReader reader) throws Exception {
			accountIdAvailableBalanceEnabledMap = reader.readMap("accountIdAvailableBalanceEnabledMap", ValueTypes.ID_2, ValueTypes.BOOLEAN);
		}
	}
	
	private final class SaveRunnable implements Runnable {
		@Override
		public void run() {
			BeanContext bc = BeanContext.getInstance(context);
			
			try {
				SavedState state = new SavedState();
				
				// Copying a synchronized map iterates over it, which requires holding the map's
				// own lock. The snapshot is therefore consistent, and the write happens outside
				// the lock.
				synchronized(accountIdAvailableBalanceEnabledMap) {
					state.accountIdAvailableBalanceEnabledMap = new HashMap<ID, Boolean>(accountIdAvailableBalanceEnabledMap);
				}
				
				bc.getCacheService().saveCache(state, SavedState.class.getCanonicalName());
			}catch(Exception e) {
				RemoteException.handleStatic(e);
			}finally {
				bc.close();
			}
		}
	}
	
	private final class LoadRunnable implements Runnable {
		@Override
		public void run() {
			BeanContext bc = BeanContext.getInstance(context);
			
			try {
				SavedState state = new SavedState();
				// If no cache exists, a CacheNotFoundException is thrown and ignored, so the map
				// simply keeps whatever is already in memory.
				bc.getCacheService().readCache(state, SavedState.class.getCanonicalName());
				
				synchronized(syncLock) {
					accountIdAvailableBalanceEnabledMap.putAll(state.accountIdAvailableBalanceEnabledMap);
				}
			}catch(CacheNotFoundException e) {
			}catch(Exception e) {
				RemoteException.handleStatic(e);
			}finally {
				bc.close();
			}
		}
	}
}
