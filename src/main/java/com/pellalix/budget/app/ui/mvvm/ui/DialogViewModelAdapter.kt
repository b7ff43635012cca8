/*
 * Shows the newest view model of a stack as an Android dialog, one dialog at a time. Each
 * invalidation dismisses the open dialog, then builds, binds and shows a new one through the
 * factory's view for the new model. Closing the dialog closes the model, and unbinding the model
 * dismisses the dialog.
 */
package com.pellalix.budget.app.ui.mvvm.ui

import android.app.Dialog
import android.content.Context
import net.dalronix.core.android.viewmodel.AndroidViewFactory
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.adapter.ViewModelStackAdapter

class DialogViewModelAdapter(private val context: Context, private val factory: AndroidViewFactory) :
    ViewModelStackAdapter() {

    private var currentDialog: Dialog? = null

    override fun onInvalidate(oldModel: ViewModel?, newModel: ViewModel?, transitionInfo: Any?) {
        currentDialog?.apply {
            dismiss()
        }
        currentDialog = null
        if (newModel != null) {
            val androidView = factory.getAndroidView(newModel)
            val dialog = androidView.onCreateDialog(context)
            val view = androidView.onCreateDialogView(dialog)
            androidView.onAttachDialogView(dialog, view)
            androidView.bindView(view, newModel)
            dialog.setContentView(view)
            dialog.setOnDismissListener {
                newModel.closeSelf()
                // Compared by identity, so a dismissal of an older dialog that arrives after it
                // was replaced does not clear the newer one.
                if (currentDialog == dialog) {
                    currentDialog = null
                }
            }
            currentDialog = dialog
            dialog.show()
            newModel.doOnUnbind {
                dialog.dismiss()
            }
        }
    }

}
