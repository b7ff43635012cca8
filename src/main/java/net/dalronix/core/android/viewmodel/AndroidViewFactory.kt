package net.dalronix.core.android.viewmodel

import kotlin.reflect.KClass

import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Finds the [AndroidView] of a view model by the view model's class, or by its nearest superclass
 * that has one. Each call builds a new view.
 */
class AndroidViewFactory private constructor(private val fallback: AndroidViewFactory?) {

    constructor(init: AndroidViewFactory.() -> Unit) : this(null) {
        init()
    }

    private val creators = HashMap<Class<*>, Creator>()

    /**
     * Registers creator for view models of type; a layout replaces the created view's layoutResId.
     */
    fun <T : ViewModel> addBinding(type: KClass<T>, creator: () -> AndroidView<T>, layout: Int?) {
        creators[type.java] = Creator(creator, layout)
    }

    inline fun <reified T : ViewModel> addBinding(noinline creator: () -> AndroidView<T>, layout: Int? = null) {
        addBinding(T::class, creator, layout)
    }

    /**
     * A factory whose registrations come first; everything else falls through to this one.
     */
    fun override(block: AndroidViewFactory.() -> Unit): AndroidViewFactory {
        return AndroidViewFactory(this).apply(block)
    }

    @Suppress("UNCHECKED_CAST")
    fun getAndroidView(viewModel: ViewModel): AndroidView<ViewModel> {
        val creator = findCreator(viewModel.javaClass)
            ?: throw IllegalArgumentException("No AndroidView registered for ${viewModel.javaClass.name}")
        val androidView = creator.create() as AndroidView<ViewModel>
        if (creator.layout != null) {
            androidView.layoutResId = creator.layout
        }
        return androidView
    }

    private fun findCreator(type: Class<*>): Creator? {
        var current: Class<*>? = type
        while (current != null) {
            creators[current]?.let { return it }
            current = current.superclass
        }
        return fallback?.findCreator(type)
    }

    private class Creator(val create: () -> AndroidView<*>, val layout: Int?)

}
