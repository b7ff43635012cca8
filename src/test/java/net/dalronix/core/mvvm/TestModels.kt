/*
 * Defines the models and helpers the mvvm and android tests share. LoggingViewModel logs "+stage"
 * on entering each lifecycle stage and "-stage" on leaving it, and holds a title value and a
 * clicks event for views to bind. ReadyViewModel adds a ready value, returned as its readiness to
 * navigators. rootContext sets up the Android platform and makes a root context; fullyShown gives
 * a model all four stages through a new controller and returns that controller.
 */
package net.dalronix.core.mvvm

import net.dalronix.core.android.platform.AndroidPlatform
import net.dalronix.core.component.context.CoreContext
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelLifecycleController
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelWithVisibility
import net.dalronix.core.platform.initializePlatform

/**
 * A view model that logs each stage it enters ("+visible") and leaves ("-visible").
 */
open class LoggingViewModel(context: ViewModelContext, val name: String = "vm") : ViewModel(context) {

    val log = ArrayList<String>()
    val title = value("")
    val clicks = genericEvent()

    init {
        // Each hook logs entry, and the onExit inside it logs leaving when that stage ends, so
        // stages appear in pairs such as "+bound" and "-bound".
        doOnCreate { log += "+created"; onExit { log += "-created" } }
        doOnBind { log += "+bound"; onExit { log += "-bound" } }
        doOnVisible { log += "+visible"; onExit { log += "-visible" } }
        doOnFocused { log += "+focused"; onExit { log += "-focused" } }
    }

    val isTerminatedModel: Boolean
        get() = lifecycle.isTerminated

}

class ReadyViewModel(context: ViewModelContext, name: String, ready: Boolean?) :
    LoggingViewModel(context, name), ViewModelWithVisibility {

    /**
     * With null the value starts empty; ListNavigatorTest expects such a model to stay hidden
     * until a value is set.
     */
    val ready = if (ready == null) value<Boolean>() else value(ready)

    override fun isReadyToShow() = ready

}

fun rootContext(): CoreContext {
    // Runs on every call, before the context is made.
    initializePlatform(AndroidPlatform)
    return CoreContext()
}

/**
 * Sets the stages outermost first and returns the controller so tests can drop them again.
 */
fun ViewModel.fullyShown(): ViewModelLifecycleController {
    return ViewModelLifecycleController(this).apply {
        created = true
        bound = true
        visible = true
        focused = true
    }
}
