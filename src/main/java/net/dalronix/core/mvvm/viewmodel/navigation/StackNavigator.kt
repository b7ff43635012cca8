package net.dalronix.core.mvvm.viewmodel.navigation

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.NavigationHost
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.adapter.ViewModelStackAdapter

/**
 * A stack of view models owned by [owner]. The top model follows the owner's stages; the models
 * under it stay created only. A model that leaves the stack is terminated.
 *
 * Navigations requested while one is being processed (for example from a hook of a model that is
 * entering or leaving a stage) are queued and run after it. Every change is published as a
 * [StackNavigatorStatus]; a status equal to the previous one is not published again.
 */
class StackNavigator internal constructor(
    private val owner: ViewModel,
    private val status: Property<StackNavigatorStatus>,
) : Entity<StackNavigatorStatus> by status {

    private val stack = ArrayList<ViewModel>()
    private val queue = ArrayDeque<Navigation>()
    private var isProcessing = false
    private var adapter: ViewModelStackAdapter? = null
    private var visibleModel: ViewModel? = null
    private var lastStatus: StackNavigatorStatus? = null

    private val host = object : NavigationHost {
        override fun close(model: ViewModel, transition: Any?) {
            navigate(transition) { removed ->
                if (stack.remove(model)) {
                    removed.add(model)
                }
            }
        }
    }

    init {
        publish()
    }

    /**
     * Count of models in the stack.
     */
    val size: Int
        get() = stack.size

    fun get(): StackNavigatorStatus = status.get()

    /**
     * Replaces the whole stack with model.
     */
    fun set(model: ViewModel) {
        navigate(null) { removed ->
            removed.addAll(stack)
            stack.clear()
            stack.add(model)
        }
    }

    fun add(model: ViewModel, transition: Any? = null) {
        navigate(transition) { stack.add(model) }
    }

    fun popBackStack(transition: Any? = null) {
        navigate(transition) { removed ->
            if (stack.isNotEmpty()) {
                removed.add(stack.removeAt(stack.lastIndex))
            }
        }
    }

    /**
     * Pops every model above model; nothing happens when model is not in the stack.
     */
    fun popBackStackTo(model: ViewModel, transition: Any? = null) {
        navigate(transition) { removed ->
            val index = stack.indexOf(model)
            if (index >= 0) {
                while (stack.size > index + 1) {
                    removed.add(stack.removeAt(stack.lastIndex))
                }
            }
        }
    }

    /**
     * Swaps the top model for model.
     */
    fun replace(model: ViewModel, transition: Any? = null) {
        navigate(transition) { removed ->
            if (stack.isNotEmpty()) {
                removed.add(stack.removeAt(stack.lastIndex))
            }
            stack.add(model)
        }
    }

    /**
     * The adapter is told of every later change of the top model while the owner is bound, and at
     * once of the present top model.
     */
    fun setAdapter(adapter: ViewModelStackAdapter?) {
        this.adapter = adapter
        val top = stack.lastOrNull()
        if (adapter != null && top != null && owner.currentDepth >= ViewModel.BOUND) {
            adapter.onInvalidate(null, top, null)
        }
    }

    internal fun isAdapter(candidate: ViewModelStackAdapter): Boolean = adapter === candidate

    private fun navigate(transition: Any?, change: (MutableList<ViewModel>) -> Unit) {
        queue.addLast(Navigation(transition, change))
        if (isProcessing) {
            return
        }
        isProcessing = true
        try {
            while (queue.isNotEmpty()) {
                publish()
                process(queue.removeFirst())
            }
        } finally {
            isProcessing = false
        }
        publish()
    }

    private fun process(navigation: Navigation) {
        val oldTop = stack.lastOrNull()
        val removed = ArrayList<ViewModel>()
        navigation.change(removed)
        removed.removeAll { model -> stack.any { it === model } }
        stack.forEach { model ->
            if (model.navigationHost !== host) {
                model.navigationHost = host
                owner.hostChild(model, ViewModel.CREATED)
            }
        }
        removed.forEach { it.navigationHost = null }
        val newTop = stack.lastOrNull()
        if (oldTop !== newTop) {
            if (oldTop != null) {
                if (stack.any { it === oldTop }) {
                    owner.hostChild(oldTop, ViewModel.CREATED)
                } else {
                    owner.releaseChild(oldTop)
                }
            }
            if (newTop != null) {
                // Bound, but not yet visible, while the adapter binds its view.
                owner.hostChild(newTop, ViewModel.BOUND)
            }
            val currentAdapter = adapter
            if (currentAdapter != null && owner.currentDepth >= ViewModel.BOUND) {
                currentAdapter.onInvalidate(oldTop, newTop, navigation.transition)
            }
            if (newTop != null && stack.lastOrNull() === newTop) {
                owner.hostChild(newTop, ViewModel.FOCUSED)
            }
        }
        visibleModel = stack.lastOrNull()
        removed.forEach {
            owner.releaseChild(it)
            it.terminate()
        }
    }

    private fun publish() {
        val next = StackNavigatorStatus(
            isInProgress = isProcessing && queue.isNotEmpty(),
            actualModel = stack.lastOrNull(),
            visibleModel = visibleModel,
            size = stack.size,
            stack = stack.toList(),
        )
        val previous = lastStatus
        if (previous == null || !next.deepEquals(previous)) {
            lastStatus = next
            status.set(next)
        }
    }

    private class Navigation(
        val transition: Any?,
        val change: (MutableList<ViewModel>) -> Unit,
    )

}

