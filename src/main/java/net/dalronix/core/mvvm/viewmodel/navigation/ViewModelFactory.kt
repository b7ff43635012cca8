package net.dalronix.core.mvvm.viewmodel.navigation

import kotlin.reflect.KClass

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * A [ViewModelBuilder] that hands each item to the builder added for the item's class, or for the
 * nearest superclass of it. Every class the items can hold needs a builder.
 */
class ViewModelFactory<T : Any, Id : Any, VM : ViewModel> : ViewModelBuilder<T, Id, VM> {

    private val builders = LinkedHashMap<KClass<*>, ViewModelBuilder<Any, Any, VM>>()

    @Suppress("UNCHECKED_CAST")
    fun <I : Any> addBuilder(type: KClass<I>, builder: ViewModelBuilder<I, out Any, out VM>) {
        builders[type] = builder as ViewModelBuilder<Any, Any, VM>
    }

    @Suppress("UNCHECKED_CAST")
    override fun getId(item: T): Id {
        // The item's class goes into the id, so items of two classes never share a model.
        return TypedId(item.javaClass, builderFor(item).getId(item)) as Id
    }

    override fun onCreateViewModel(parent: Context, item: T): VM {
        return builderFor(item).onCreateViewModel(parent, item)
    }

    override fun onUpdateViewModel(viewModel: VM, newItem: T) {
        builderFor(newItem).onUpdateViewModel(viewModel, newItem)
    }

    override fun shouldRetainInstance(item: T, viewModel: VM): Boolean {
        return builderFor(item).shouldRetainInstance(item, viewModel)
    }

    private fun builderFor(item: T): ViewModelBuilder<Any, Any, VM> {
        var type: Class<*>? = item.javaClass
        while (type != null) {
            builders[type.kotlin]?.let { return it }
            type = type.superclass
        }
        builders.entries.firstOrNull { it.key.isInstance(item) }?.let { return it.value }
        throw IllegalArgumentException("No view model builder for ${item.javaClass.name}")
    }

    private data class TypedId(val builder: Any, val id: Any)

}

fun viewModelFactory(block: ViewModelFactory<Any, Any, ViewModel>.() -> Unit): ViewModelFactory<Any, Any, ViewModel> {
    return ViewModelFactory<Any, Any, ViewModel>().apply(block)
}
