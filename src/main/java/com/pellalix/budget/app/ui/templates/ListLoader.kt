/*
 * Loads a list for the current request through a load manager tied to the fragment and hands each
 * result to onLoaded. It keeps the last result so that a Closeable list can be closed when a newer
 * one arrives. The host must forward onStart, onResume and onStop. onStart activates the manager
 * and forces a load, later resumes post a reload, and onStop deactivates the manager. Reloads go
 * through the scheduler, which calls onLoadRequest, and that passes request to the manager under
 * the single key. Load failures and close errors go to fragment.handleException.
 */
package com.pellalix.budget.app.ui.templates

import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment
import com.pellalix.budget.app.system.components.ui.loader.ILoadLeakHandler
import com.pellalix.budget.app.system.components.ui.loader.ILoadManager
import com.pellalix.budget.app.system.components.ui.loader.ILoadScheduler
import com.pellalix.budget.app.system.components.ui.loader.ILoadSchedulerCallback
import com.pellalix.budget.app.system.components.ui.loader.ILoader
import com.pellalix.budget.app.system.components.ui.loader.ILoaderCallback
import com.pellalix.budget.app.system.components.ui.loader.LoadManagerFactory
import com.pellalix.budget.core.BeanContext
import java.io.Closeable
import java.io.IOException

class ListLoader<Request, T>(private val fragment: AppFragment,
							 private val onLoad: (Request) -> List<T>,
							 private val onLoaded: (List<T>) -> Unit) : ILoader<Request, List<T>>,
		ILoaderCallback,
		ILoadSchedulerCallback,
		ILoadLeakHandler<List<T>> {

	private val loadManager: ILoadManager
	private val loadScheduler: ILoadScheduler

	var request: Request? = null
	private var wasResumed: Boolean = false
	private var lastList: List<T>? = null

	init {
		loadManager = LoadManagerFactory.create(fragment)

		loadManager.setCallback(this)

		loadManager.registerDataRunnable(LOAD_ITEMS, this, false)
		loadManager.registerLoadLeakHandler(LOAD_ITEMS, this)

		// The scheduler is created only after the manager has this loader registered under the
		// same key.
		loadScheduler = LoadManagerFactory.createScheduler(this, LOAD_ITEMS, this.fragment)
	}

	fun postReload() {
		loadScheduler.postReload()
	}

	fun reload() {
		loadScheduler.forceReload()
	}

	fun onStart() {
		loadManager.activate()
		loadScheduler.forceReload()
		loadManager.setOnUI()
	}

	fun onResume() {
		// The first resume follows the load that onStart forces, so only later resumes post a
		// reload.
		if (this.wasResumed) {
			postReload()
		} else {
			this.wasResumed = true
		}
	}

	fun onStop() {
		loadManager.deactivate()
	}

	override fun onLoadData(beanContext: BeanContext, request: Request): List<T> {
		return onLoad.invoke(request)
	}

	override fun onDataLoaded(key: String?, resultObject: Any?, fromCache: Boolean) {
		if (LOAD_ITEMS == key) {
			@Suppress("UNCHECKED_CAST")
			val castResult = resultObject as List<T>

			// The previous result is closed before it is replaced, so only the newest list stays
			// open.
			closeLastListIfNeeded()
			this.lastList = castResult

			onLoaded(castResult)
		}
	}

	private fun closeLastListIfNeeded() {
		try {
			(this.lastList as? Closeable)?.close()
		} catch (e: Exception) {
			fragment.handleException(e)
		}

		this.lastList = null
	}

	override fun onDataFailed(key: String?, e: Exception?) {
		fragment.handleException(e)
	}

	override fun onLoadRequest(key: String) {
		// This sends whatever request is set at this moment, which may still be null.
		loadManager.reloadData(LOAD_ITEMS, this.request)
	}

	@Throws(IOException::class)
	override fun onLoadLeaked(result: List<T>?) {
		(result as? Closeable)?.close()
	}

	companion object {
		private const val LOAD_ITEMS = "LOAD_ITEMS"
	}
}
