package net.dalronix.core.mvvm.viewmodel.navigation

import net.dalronix.core.base.observable.Observer
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * A list of view models for long, possibly lazy, lists of items. A model is built only when its
 * position is asked for; the static items at the start of the list get their models at once, so
 * their visibility is known.
 *
 * Models not shown by a view are kept up to the saved items size, the least recently used beyond
 * it are terminated (unless the builder retains them).
 */
class ListRecyclerNavigator<T, Id : Any, VM : ViewModel> internal constructor(
    private val owner: ViewModel,
    items: Entity<List<T>>,
    private val builder: ViewModelBuilder<T, Id, VM>,
    private val statusProperty: Property<ListRecyclerNavigatorStatus>,
    private val staticItemsProperty: Property<List<Any?>>,
) {

    private var items: List<T> = emptyList()
    private var staticCount = 0
    private var mapping: RecyclerListIndexMapping = defaultMapping(emptyList<Any>())
    private var listFilter: ListRecyclerNavigatorFilter? = null
    private var isSimpleVisibility = true
    private var savedItemsSize = DEFAULT_SAVED_ITEMS_SIZE

    private val byIndex = HashMap<Index, Entry<T, Id, VM>>()
    private val unused = ArrayList<Entry<T, Id, VM>>()
    private val shown = LinkedHashSet<ViewModel>()
    private val readiness = HashMap<ViewModel, Boolean>()
    private val listeners = ArrayList<() -> Unit>()

    init {
        statusProperty.set(ListRecyclerNavigatorStatus(0, false))
        items.subscribe(owner, object : Observer<List<T>> {
            override fun notify(value: List<T>) {
                onItems(value)
            }
        })
        staticItemsProperty.subscribe(owner, object : Observer<List<Any?>> {
            override fun notify(value: List<Any?>) {
                staticCount = value.size
                update()
            }
        })
    }

    fun observerStatus(): Entity<ListRecyclerNavigatorStatus> = statusProperty

    fun setSavedItemsSize(size: Int) {
        savedItemsSize = size
        trim()
    }

    /**
     * A model is visible unless it is a [ViewModelWithVisibility] that is not ready to show.
     */
    fun setSimpleVisibilityFilter() {
        isSimpleVisibility = true
        update()
    }

    fun setListFilter(filter: ListRecyclerNavigatorFilter) {
        listFilter = filter
        update()
    }

    /**
     * The first items.size items of the list are static.
     */
    fun setStaticItems(items: List<Any?>) {
        staticItemsProperty.set(items)
    }

    fun setStaticItems(items: Entity<List<Any?>>) {
        items.subscribe(owner, object : Observer<List<Any?>> {
            override fun notify(value: List<Any?>) {
                setStaticItems(value)
            }
        })
    }

    internal val itemCount: Int
        get() = mapping.getSize()

    /**
     * The model at shown position, built on first use.
     */
    internal fun modelAt(position: Index): ViewModel {
        return entryAt(mapping.mapIndex(position)).model
    }

    internal fun setShown(model: ViewModel, cap: Int) {
        if (!owner.isHosting(model)) {
            return
        }
        if (cap > ViewModel.CREATED) shown.add(model) else shown.remove(model)
        owner.hostChild(model, cap)
        trim()
    }

    internal fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    internal fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    private fun onItems(value: List<T>) {
        items = value
        unused.addAll(byIndex.values)
        byIndex.clear()
        update()
    }

    private fun entryAt(sourceIndex: Index): Entry<T, Id, VM> {
        byIndex[sourceIndex]?.let { entry ->
            unused.remove(entry)
            return entry
        }
        val item = items[sourceIndex]
        val id = builder.getId(item)
        val reused = unused.firstOrNull { it.id == id }
        val entry = if (reused != null) {
            unused.remove(reused)
            builder.onUpdateViewModel(reused.model, item)
            reused.item = item
            reused
        } else {
            Entry(id, item, builder.onCreateViewModel(owner, item)).also { byIndex[sourceIndex] = it; onCreated(it.model) }
        }
        byIndex[sourceIndex] = entry
        trim()
        return entry
    }

    private fun onCreated(model: VM) {
        if (model is ViewModelWithVisibility) {
            // Subscribed before the model enters any stage, so it lasts as long as the model.
            model.isReadyToShow().subscribe(object : Observer<Boolean> {
                override fun notify(value: Boolean) {
                    if (readiness[model] != value) {
                        readiness[model] = value
                        update()
                    }
                }
            })
        }
        owner.hostChild(model, ViewModel.CREATED)
    }

    private fun update() {
        // Models of the static items are built at once, so their visibility is known.
        (0 until minOf(staticCount, items.size)).forEach { entryAt(it) }
        val listItems = object : AbstractList<ListItem>() {
            override val size: Int
                get() = items.size

            override fun get(index: Int): ListItem {
                val model = byIndex[index]?.model
                return ListItem(index < staticCount, model == null || isVisible(model))
            }
        }
        mapping = listFilter?.filter(listItems, null) ?: defaultMapping(listItems)
        val next = ListRecyclerNavigatorStatus(mapping.getSize(), mapping.getSize() < items.size)
        if (statusProperty.getOrNull() != next) {
            statusProperty.set(next)
        }
        listeners.toList().forEach { it() }
    }

    private fun isVisible(model: ViewModel): Boolean {
        if (!isSimpleVisibility || model !is ViewModelWithVisibility) {
            return true
        }
        return readiness[model] == true
    }

    /**
     * Terminates the least recently used models that are neither shown nor static beyond the saved
     * items size.
     */
    private fun trim() {
        val idle = unused.filter { it.model !in shown } + byIndex.entries
            .filter { (index, entry) -> index >= staticCount && entry.model !in shown }
            .map { it.value }
            .filter { it !in unused }
        var excess = idle.size - savedItemsSize
        for (entry in idle) {
            if (excess <= 0) {
                break
            }
            if (builder.shouldRetainInstance(entry.item, entry.model)) {
                continue
            }
            unused.remove(entry)
            byIndex.entries.removeAll { it.value === entry }
            readiness.remove(entry.model)
            owner.releaseChild(entry.model)
            entry.model.terminate()
            excess--
        }
    }

    private class Entry<T, Id, VM : ViewModel>(val id: Id?, var item: T, val model: VM)

    private companion object {
        const val DEFAULT_SAVED_ITEMS_SIZE = 20
    }

}
