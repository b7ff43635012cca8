package net.dalronix.core.mvvm.viewmodel.navigation

import net.dalronix.core.base.observable.Observer
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * A list of view models owned by [owner]. Every model is created while the owner is; a model
 * shown by a view follows the owner's stages further.
 *
 * A model that is a [ViewModelWithVisibility] is visible once its isReadyToShow gives true; any
 * other model is always visible. The list filter then picks the models shown.
 */
class ListNavigator internal constructor(
    private val owner: ViewModel,
    private val statusProperty: Property<ListNavigatorStatus>,
) {

    private var models: List<ViewModel> = emptyList()
    private val readiness = HashMap<ViewModel, Boolean>()
    private var listFilter: ListNavigatorFilter = VisibleOnlyNavigatorFilter()
    private var isSimpleVisibility = true

    init {
        statusProperty.set(ListNavigatorStatus(emptyList(), false))
    }

    val status: ListNavigatorStatus
        get() = statusProperty.get()

    fun observeStatus(): Entity<ListNavigatorStatus> = statusProperty

    /**
     * Replaces the models; models that are not in the new list are terminated.
     */
    fun set(models: List<ViewModel>) {
        val removed = this.models.filter { old -> models.none { it === old } }
        replaceModels(models)
        removed.forEach { it.terminate() }
    }

    /**
     * A model is visible unless it is a [ViewModelWithVisibility] that is not ready to show.
     */
    fun setSimpleVisibilityFilter() {
        isSimpleVisibility = true
        update()
    }

    fun setListFilter(filter: ListNavigatorFilter) {
        listFilter = filter
        update()
    }

    /**
     * Builds the models from items with builder, again on every new list. A model whose id is in
     * the new list is kept and updated; a model whose id is gone is terminated, unless the builder
     * retains it for a later list.
     */
    internal fun <T, Id : Any, VM : ViewModel> setSource(items: Entity<List<T>>, builder: ViewModelBuilder<T, Id, VM>) {
        val mapper = ItemModels(owner, builder)
        items.subscribe(owner, object : Observer<List<T>> {
            override fun notify(value: List<T>) {
                val next = mapper.map(value)
                replaceModels(next.models)
                next.dropped.forEach { it.terminate() }
            }
        })
    }

    /**
     * Shown models follow the owner's stages; the others are created only.
     */
    internal fun setShown(model: ViewModel, cap: Int) {
        if (models.any { it === model }) {
            owner.hostChild(model, cap)
        }
    }

    private fun replaceModels(next: List<ViewModel>) {
        val previous = models
        models = next
        previous.filter { old -> next.none { it === old } }.forEach {
            readiness.remove(it)
            owner.releaseChild(it)
        }
        next.filter { new -> previous.none { it === new } }.forEach { model ->
            if (model is ViewModelWithVisibility) {
                // Subscribed before the model enters any stage, so it lasts as long as the model.
                model.isReadyToShow().subscribe(object : Observer<Boolean> {
                    override fun notify(value: Boolean) {
                        if (readiness[model] != value && models.any { it === model }) {
                            readiness[model] = value
                            update()
                        }
                    }
                })
            }
            if (!owner.isHosting(model)) {
                owner.hostChild(model, ViewModel.CREATED)
            }
        }
        update()
    }

    private fun update() {
        val requests = models.map { ItemVisibilityRequest(it, isVisible(it)) }
        val visible = listFilter.filterList(requests)
        val next = ListNavigatorStatus(visible, visible.size < models.size)
        if (statusProperty.getOrNull() != next) {
            statusProperty.set(next)
        }
    }

    private fun isVisible(model: ViewModel): Boolean {
        if (!isSimpleVisibility || model !is ViewModelWithVisibility) {
            return true
        }
        return readiness[model] == true
    }

}

/**
 * Keeps one model per item id across lists of items.
 */
internal class ItemModels<T, Id : Any, VM : ViewModel>(
    private val owner: ViewModel,
    private val builder: ViewModelBuilder<T, Id, VM>,
) {

    class Result<VM>(val models: List<VM>, val dropped: List<VM>)

    private var current: List<Pair<Id, VM>> = emptyList()
    private var currentItems: List<T> = emptyList()
    private val retained = LinkedHashMap<Id, VM>()

    fun map(items: List<T>): Result<VM> {
        val available = LinkedHashMap<Id, ArrayDeque<VM>>()
        current.forEach { (id, model) -> available.getOrPut(id) { ArrayDeque() }.addLast(model) }
        val next = items.map { item ->
            val id = builder.getId(item)
            val reused = available[id]?.removeFirstOrNull() ?: retained.remove(id)
            val model = if (reused != null) {
                builder.onUpdateViewModel(reused, item)
                reused
            } else {
                builder.onCreateViewModel(owner, item)
            }
            id to model
        }
        val dropped = ArrayList<VM>()
        val itemsById = current.indices.associate { current[it].first to currentItems[it] }
        available.forEach { (id, models) ->
            models.forEach { model ->
                val item = itemsById[id]
                if (item != null && builder.shouldRetainInstance(item, model)) {
                    retained[id] = model
                } else {
                    dropped.add(model)
                }
            }
        }
        current = next
        currentItems = items
        return Result(next.map { it.second }, dropped)
    }

}
