/*
 * Connects a SwipeRefreshLayout both ways: the Boolean entity drives the refreshing spinner, and a
 * user pull calls the supplied callback. The binding registers itself as the refresh listener on
 * bind and clears it on unbind, so pulls reach the callback only while bound.
 */
package com.pellalix.budget.app.ui.mvvm.bindings

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel

class SwipeRefreshLayoutBinding(
    private val swipeRefreshLayout: SwipeRefreshLayout,
    private val target: Entity<Boolean>,
    private val onRefresh: () -> Unit
) : Binding(), SwipeRefreshLayout.OnRefreshListener {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        swipeRefreshLayout.setOnRefreshListener(this)
        target.subscribe {
            swipeRefreshLayout.isRefreshing = it
        }
        onUnbind {
            swipeRefreshLayout.setOnRefreshListener(null)
        }
    }

    override fun onRefresh() {
        onRefresh.invoke()
    }
}
