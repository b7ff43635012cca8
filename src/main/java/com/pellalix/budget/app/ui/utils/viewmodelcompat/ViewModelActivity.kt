/*
 * Base activity that ties a view model to the Android lifecycle. onCreate gets the view model from
 * a holder kept across recreation, calling createViewModel only when the holder is empty, then
 * builds the Android view and a lifecycle controller. Each later callback mirrors its state onto
 * the controller's created, bound, visible and focused flags.
 */
package com.pellalix.budget.app.ui.utils.viewmodelcompat

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.pellalix.budget.app.system.component.component
import com.pellalix.budget.app.system.components.ui.activity.AppActivity
import com.pellalix.budget.mvvm.appViewFactory
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.lifecycleController
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelLifecycleController

abstract class ViewModelActivity<T : ViewModel> : AppActivity() {

    lateinit var viewModel: T
        private set
    private lateinit var viewModelHolder: AndroidXViewModelHolder

    private lateinit var androidView: AndroidView<T>

    private lateinit var lifecycleController: ViewModelLifecycleController

    @Suppress("UNCHECKED_CAST")
    open fun createAndroidView(): AndroidView<T> {
        // Reads viewModel, so it must only be called after onCreate has assigned it.
        return appViewFactory.getAndroidView(viewModel) as AndroidView<T>
    }

    open fun getParentContext(): Context {
        return component
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The holder is scoped to this activity, so after a configuration change the same holder
        // and view model come back.
        viewModelHolder = ViewModelProviders.of(this)[AndroidXViewModelHolder::class.java]
        viewModel = viewModelHolder.getViewModel {
            // A null intent is replaced by an empty one.
            createViewModel(intent ?: Intent(), getParentContext())
        }
        super.onCreate(savedInstanceState)
        androidView = createAndroidView()
        lifecycleController = viewModel.lifecycleController(androidView, this)
        // Kept in the holder so onCleared can terminate the controller once the activity finishes
        // for good.
        viewModelHolder.lifecycleController = lifecycleController
        lifecycleController.created = true
        lifecycleController.bound = true
    }

    abstract fun createViewModel(intent: Intent, parent: Context): T

    override fun onStart() {
        super.onStart()
        lifecycleController.visible = true
    }

    override fun onResume() {
        super.onResume()
        lifecycleController.focused = true
    }

    override fun onPause() {
        super.onPause()
        lifecycleController.focused = false
    }

    override fun onStop() {
        super.onStop()
        lifecycleController.visible = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flags in reverse order of how onCreate set them.
        lifecycleController.bound = false
        lifecycleController.created = false
    }

}
