/*
 * Runs on-screen suggestions one after another. Each addSetupWithView queues an action, start runs
 * the first one, and each action passes next to its suggestion, so the following action runs only
 * when that callback fires or setup returns false.
 */
package com.pellalix.budget.app.ui.units.suggestions

import android.view.View
import java.util.LinkedList

class SuggestionsChain {

    private val suggestions: MutableList<OnScreenSuggestion> = mutableListOf()

    private val actions = LinkedList<() -> Unit>()

    fun addSetupWithView(
        suggestion: OnScreenSuggestion,
        suggestionView: View, suggestionUsedHandler: OnScreenSuggestion.SuggestionUsedHandler,
        delay: Long = 0,
    ) {
        suggestions.add(suggestion)
        actions.add {
            // when the suggestion is not set up, the chain moves on immediately
            val result = suggestion.setupWithView(
                suggestionView,
                suggestionUsedHandler,
                delay,
                ::next
            )
            if (!result) {
                next()
            }
        }
    }

    fun start() {
        next()
    }

    internal fun next() {
        // pollFirst removes the action, so each runs at most once; on an empty queue it returns
        // null and nothing happens.
        val nextAction = actions.pollFirst()
        nextAction?.invoke()
    }

    fun recycle() {
        suggestions.forEach { it.recycle() }
    }

}
