/*
 * Shows a progress dialog while a Boolean entity is true and dismisses it when the entity turns
 * false or the binding is unbound. The dialog lives in a local that the subscription lambda
 * captures, so every emission of one bind sees the same dialog.
 */
package com.pellalix.budget.app.ui.mvvm.bindings

import android.app.Dialog
import android.content.Context

import com.pellalix.budget.app.framework.ProgressDialogHelper

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel

internal class ProgressDialogBinding(
    val context: Context,
    private val source: Entity<Boolean>,
    val text: String,
    val cancellable: Boolean = false,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        var dialog: Dialog? = null
        source.subscribe {
            // A repeated true keeps the open dialog rather than stacking a second one.
            if (it && dialog == null) {
                dialog = ProgressDialogHelper.showProgressDialog(context, text, cancellable)
            }
            if (!it) {
                dialog?.dismiss()
                dialog = null
            }
            onUnbind {
                dialog?.dismiss()
            }
        }
    }

}
