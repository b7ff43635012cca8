package net.dalronix.core.android.viewmodel

import android.app.Activity
import android.view.View

import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelLifecycleController

/**
 * Creates an [ViewModelLifecycleController] which binds [ViewModel] with provided [activity].
 * On bind main ContentView will be set to provided [activity].
 *
 * The [activityView] parameter creates ContentView of the activity.
 */
fun <T : ViewModel> T.lifecycleController(activityView: AndroidView<T>, activity: Activity): ViewModelLifecycleController {
    // The view is created and set as content only inside the bind callback, not when the
    // controller is created, so the activity has no content view until the view model is bound.
    doOnBind {
        val view = activityView.onCreateActivityView(activity)
        // Content view is set before bindView, so bindings run against a view already attached to
        // the activity window.
        activity.setContentView(view)
        activityView.bindView(view, this@lifecycleController)
    }
    return ViewModelLifecycleController(this)
}

/**
 * Creates an [ViewModelLifecycleController] which binds [ViewModel] with provided [activity].
 * On bind main ContentView will be set to provided [activity].
 *
 * The [AndroidView] which creates ContentView of the activity is taken from [factory].
 */
fun <T : ViewModel> T.lifecycleController(factory: AndroidViewFactory, activity: Activity): ViewModelLifecycleController {
    // The factory picks the view for this view model; the generic argument is erased, so this cast
    // checks only that the result is an AndroidView.
    val androidView = factory.getAndroidView(this) as AndroidView<T>
    return lifecycleController(androidView, activity)
}

/**
 * Creates an [ViewModelLifecycleController] which binds [ViewModel] with [contentViewProvider] view.
 * The view is requested from [contentViewProvider] on bind.
 */
fun <T : ViewModel> T.lifecycleController(androidView: AndroidView<T>, contentViewProvider: () -> View): ViewModelLifecycleController {
    // contentViewProvider is called inside the bind callback, so the view can be created lazily
    // after this controller is returned.
    doOnBind {
        androidView.bindView(contentViewProvider(), this@lifecycleController)
    }
    return ViewModelLifecycleController(this)
}

/**
 * Creates an [ViewModelLifecycleController] which binds [ViewModel] with [contentViewProvider] view.
 * The view is requested from [contentViewProvider] on bind.
 * The [AndroidView] is taken from [factory].
 */
fun <T : ViewModel> T.lifecycleController(
    factory: AndroidViewFactory,
    contentViewProvider: () -> View,
): ViewModelLifecycleController {
    val androidView = factory.getAndroidView(this) as AndroidView<T>
    return lifecycleController(androidView, contentViewProvider)
}

/**
 * Creates an [ViewModelLifecycleController] which binds [ViewModel] with [contentView].
 */
fun <T : ViewModel> T.lifecycleController(androidView: AndroidView<T>, contentView: View): ViewModelLifecycleController {
    // contentView is captured now and the same instance is passed to bindView on bind.
    doOnBind {
        androidView.bindView(contentView, this@lifecycleController)
    }
    return ViewModelLifecycleController(this)
}

/**
 * Creates an [ViewModelLifecycleController] which binds [ViewModel] with [contentView].
 * The [AndroidView] is taken from [factory].
 */
fun <T : ViewModel> T.lifecycleController(factory: AndroidViewFactory, contentView: View): ViewModelLifecycleController {
    val androidView = factory.getAndroidView(this) as AndroidView<T>
    return lifecycleController(androidView, contentView)
}

/**
 * Same as [T.lifecycleController] with [viewModel] passed as an argument; the view is requested
 * from [contentViewProvider] on bind.
 */
@JvmName("lifecycleControllerOf")
fun <T : ViewModel> lifecycleController(
    viewModel: T,
    androidView: AndroidView<T>,
    contentViewProvider: () -> View,
): ViewModelLifecycleController {
    return viewModel.lifecycleController(androidView, contentViewProvider)
}

/**
 * Same as [T.lifecycleController] with [viewModel] passed as an argument; the ContentView of
 * [activity] is set on bind from the [AndroidView] that [factory] gives.
 */
@JvmName("lifecycleControllerOf")
fun <T : ViewModel> lifecycleController(
    viewModel: T,
    factory: AndroidViewFactory,
    activity: Activity,
): ViewModelLifecycleController {
    return viewModel.lifecycleController(factory, activity)
}
