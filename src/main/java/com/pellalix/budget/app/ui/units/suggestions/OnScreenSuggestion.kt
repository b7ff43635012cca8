/*
 * Shows a hint for one key after a delay, either inside a FabLayout or on a plain View, and
 * records how the user reacts through lazily loaded OnScreenSuggestionSettings. Each setup method
 * first asks needShow and then starts a main-thread timer. When the timer fires, the hint appears
 * and a second 3-second timer marks it as shown. Hiding or using the hint cancels that second
 * timer and records the interaction. Every timer joins one CompositeDisposable, so recycle must be
 * called when the host goes away.
 */
package com.pellalix.budget.app.ui.units.suggestions

import android.view.View
import com.pellalix.budget.app.ui.widget.FabLayout
import com.pellalix.budget.app.utils.AnimationUtils
import com.pellalix.budget.core.BeanContext
import com.pellalix.budget.utils.SafeLazy
import com.pellalix.budget.utils.rx.addTo
import com.pellalix.budget.utils.rx.executeDelayed
import com.pellalix.budget.utils.rx.onCurrentThread
import com.pellalix.budget.utils.rx.onMainThread
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class OnScreenSuggestion
constructor(beanContext: BeanContext, key: String) {

	private val disposables = CompositeDisposable()
	// The settings are loaded on first access and can be null; in that case both setup methods do
	// nothing.
	private val settings by SafeLazy {
		beanContext.onScreenSuggestionsService.getOnScreenSuggestionSettings(key)
	}


	fun setupWithFabLayout(fabLayout: FabLayout, text: String, delay: Long) {
		// Copying to a local lets the compiler smart-cast it to non-null inside the lambdas.
		val settings = settings
		if (settings != null && settings.needShow()) {
			Completable.timer(delay, TimeUnit.MILLISECONDS)
					.observeOn(onMainThread())
					.doOnDispose { fabLayout.hideSuggestion() }
					.subscribe {
						// This holds only the 3-second shown timer, so hide or use can cancel it
						// without touching other work; the timer also joins disposables, so
						// recycle cancels it too.
						val onInteractDisposables = CompositeDisposable()

						fabLayout.setSuggestionListener(object : FabLayout.SuggestionListener {
							override fun onShowSuggestion(fabLayout: FabLayout) {
								// The show time is recorded only after 3 seconds on screen; hiding
								// or using the hint sooner cancels this, so no last_show_time is
								// written.
								onCurrentThread().executeDelayed(3_000) { settings.setShown() }
										.addTo(disposables, onInteractDisposables)
							}

							override fun onHideSuggestion(fabLayout: FabLayout) {
								onInteractDisposables.dispose()
								settings.setHidden()
							}

							override fun onUseSuggestion(fabLayout: FabLayout) {
								onInteractDisposables.dispose()
								settings.setUsed()
							}
						})
						fabLayout.showSuggestion(text)
					}
					.addTo(disposables)
		}
	}


	// Returns true when a hint was scheduled, and false when the settings are null or needShow is
	// false.
	fun setupWithView(suggestionView: View, usedHandler: SuggestionUsedHandler, delay: Long = 0, onHide: (() -> Unit)? = null): Boolean {
		val settings = settings
		if (settings != null) {
			if (settings.needShow()) {
				Completable.timer(delay, TimeUnit.MILLISECONDS)
						.observeOn(onMainThread())
						.doOnDispose { AnimationUtils.fadeOut(suggestionView, true) }
						.subscribe {
							// This flag makes the fade-out and onHide run at most once, whichever
							// of click or use comes first.
							var isClickedOrInteracted = false
							val onInteractDisposables = CompositeDisposable()

							suggestionView.setOnClickListener {
								if (!isClickedOrInteracted) {
									onInteractDisposables.dispose()
									settings.setHidden()
									AnimationUtils.fadeOut(suggestionView, true)
									onHide?.invoke()
									isClickedOrInteracted = true
								}
							}

							// setUsed runs even if the user already closed the hint by clicking
							// it.
							usedHandler.onUsedCallback = {
								settings.setUsed()

								if (!isClickedOrInteracted) {
									onInteractDisposables.dispose()
									AnimationUtils.fadeOut(suggestionView, true)
									onHide?.invoke()
									isClickedOrInteracted = true
								}
							}

							AnimationUtils.fadeIn(suggestionView)
							onCurrentThread().executeDelayed(3_000) { settings.setShown() }
									.addTo(disposables, onInteractDisposables)
						}
						.addTo(disposables)
				return true
			}
		}
		return false
	}


	fun recycle() {
		disposables.dispose()
	}


	// The caller keeps this and calls notifyUsed when the user takes the suggested action. The
	// callback is set only once the hint appears, so earlier calls do nothing.
	class SuggestionUsedHandler {

		internal var onUsedCallback: (() -> Unit)? = null


		fun notifyUsed() {
			onUsedCallback?.invoke()
			// Clearing the callback means repeated notifications record use only once.
			onUsedCallback = null
		}

	}
}
