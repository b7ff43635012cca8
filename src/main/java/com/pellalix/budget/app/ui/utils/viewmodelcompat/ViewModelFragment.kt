/*
 * Binds a view model of type T to an AndroidX fragment's lifecycle. The view model is created on
 * first access through a holder obtained from ViewModelProviders for this fragment. In onCreate,
 * appViewFactory builds a view for it, and a ViewModelLifecycleController then receives the
 * fragment's callbacks as its created, bound, visible and focused flags. onCreate must run before
 * onCreateView and the later callbacks, since they use the lateinit fields it assigns.
 */
package com.pellalix.budget.app.ui.utils.viewmodelcompat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.pellalix.budget.app.system.component.getComponent
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment
import com.pellalix.budget.app.ui.activities.main.MainActivity
import com.pellalix.budget.mvvm.appViewFactory

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.lifecycleController
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelLifecycleController

abstract class ViewModelFragment<T : ViewModel> : AppFragment() {

    /**
     * Missing fragment arguments are replaced by an empty Bundle, so createViewModel never
     * receives null args.
     */
    private val viewModelInstance: T by lazy {
        viewModelHolder.getViewModel { createViewModel(arguments ?: Bundle(), getParentContext()) }
    }

    private lateinit var lifecycleController: ViewModelLifecycleController

    private lateinit var androidView: AndroidView<T>

    private lateinit var viewInstance: View

    internal val viewModelHolder by lazy {
        ViewModelProviders.of(this).get(AndroidXViewModelHolder::class.java)
    }

    abstract fun createViewModel(args: Bundle, parent: Context): T

    open fun getParentContext(): Context {
        // Uses the MainActivity's view model as parent when hosted there; any other host, or a
        // null view model, falls back to getComponent().
        return (activity as? MainActivity)?.viewModel ?: getComponent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        androidView = appViewFactory.getAndroidView(viewModelInstance) as AndroidView<T>
        // The view is passed as a lambda because viewInstance is only assigned in onViewCreated;
        // as a lateinit, reading it earlier throws.
        lifecycleController = lifecycleController(viewModelInstance, androidView) { viewInstance }
        viewModelHolder.lifecycleController = lifecycleController
        lifecycleController.created = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The container is asserted non-null, so this fragment must be attached to a parent
        // ViewGroup.
        return androidView.onCreateView(container!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.viewInstance = view
        lifecycleController.bound = true
    }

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

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycleController.bound = false
    }

    val viewModel: T
        get() = viewModelInstance

}
