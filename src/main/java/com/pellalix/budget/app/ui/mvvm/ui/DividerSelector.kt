/*
 * Decides whether a divider goes between two adjacent view models by their classes. Each rule is a
 * pair of classes matched against the previous and current item, and subclasses also match. Show
 * rules win over hide rules, and if neither matches, the constructor default applies.
 */
package com.pellalix.budget.app.ui.mvvm.ui

import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf
import net.dalronix.core.mvvm.viewmodel.ViewModel

class DividerSelector(private val showByDefault: Boolean) {

    private val include = mutableListOf<Pair<KClass<out ViewModel>, KClass<out ViewModel>>>()
    private val exclude = mutableListOf<Pair<KClass<out ViewModel>, KClass<out ViewModel>>>()

    fun showDivider(x: KClass<out ViewModel>, y: KClass<out ViewModel>) {
        include.add(x to y)
    }

    fun hideDivider(x: KClass<out ViewModel>, y: KClass<out ViewModel>) {
        exclude.add(x to y)
    }

    private fun matches(
        pair: Pair<KClass<out ViewModel>, KClass<out ViewModel>>,
        x: KClass<*>, y: KClass<*>
    ): Boolean {
        return (x == pair.first || x.isSubclassOf(pair.first)) &&
                (y == pair.second || y.isSubclassOf(pair.second))
    }

    fun shouldHaveDivider(x: ViewModel, y: ViewModel): Boolean {
        // Checked before exclusions, so a pair matched by both a show and a hide rule, e.g.
        // through a shared superclass, gets a divider.
        if (include.any { matches(it, x::class, y::class) }) {
            return true
        }
        if (exclude.any { matches(it, x::class, y::class) }) {
            return false
        }
        return showByDefault
    }

}
