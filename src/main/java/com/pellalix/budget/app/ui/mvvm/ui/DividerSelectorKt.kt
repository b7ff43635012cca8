/*
 * Builds DividerSelector instances that either divide always or never, or use a default plus
 * symmetric show or hide rules.
 */
@file:JvmName("DividerSelectorKt")

package com.pellalix.budget.app.ui.mvvm.ui

import kotlin.reflect.KClass
import net.dalronix.core.mvvm.viewmodel.ViewModel

fun allDivides(): DividerSelector {
    return DividerSelector(true)
}

fun noDivider(): DividerSelector {
    return DividerSelector(false)
}

fun showDividersBetween(vararg pairs: Pair<KClass<out ViewModel>, KClass<out ViewModel>>): DividerSelector {
    val selector = DividerSelector(false)
    // Each pair is stored in both orders, so (A, B) also covers a B item placed above an A item.
    pairs.forEach {
        selector.showDivider(it.first, it.second)
        selector.showDivider(it.second, it.first)
    }
    return selector
}

fun hideDividersBetween(vararg pairs: Pair<KClass<out ViewModel>, KClass<out ViewModel>>): DividerSelector {
    val selector = DividerSelector(true)
    pairs.forEach {
        // Same mirroring as above, here for hide rules on a selector that shows dividers by
        // default.
        selector.hideDivider(it.first, it.second)
        selector.hideDivider(it.second, it.first)
    }
    return selector
}
