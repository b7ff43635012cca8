/*
 * Base view whose dialogs are all created with the app's own dialog style.
 */
package com.pellalix.budget.mvvm

import android.app.Dialog
import android.content.Context

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.mvvm.viewmodel.ViewModel

abstract class AppView<T : ViewModel> : AndroidView<T>() {

    override fun onCreateDialog(context: Context): Dialog {
        return Dialog(context, R.style.App_Dialog)
    }

}
