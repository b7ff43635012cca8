package net.dalronix.core.mvvm.viewmodel

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.LifecycleStage
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.navigation.ListNavigator
import net.dalronix.core.mvvm.viewmodel.navigation.ListRecyclerNavigator
import net.dalronix.core.mvvm.viewmodel.navigation.StackNavigator
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

/**
 * A [Component] with four nested stages: created, bound, visible and focused. A stage is entered
 * only inside the one before it, and left only after every stage inside it is left.
 *
 * Each stage is a lifecycle stage of this view model's context, so subscriptions made while a stage
 * is the innermost one end when it is left. Hooks registered while a stage is entered are dropped
 * when that stage is left.
 *
 * A host drives the stages: a [net.dalronix.core.mvvm.viewmodel.navigation.ViewModelLifecycleController],
 * a navigator, or the view model given as parent.
 */
abstract class ViewModel(val context: ViewModelContext) : Component(context) {

    /**
     * A child of [parent]; its stages follow the parent's.
     */
    constructor(parent: ViewModel) : this(ViewModelContext(parent)) {
        parent.hostChild(this, FOCUSED)
    }

    private val hooks = Array(STAGES + 1) { ArrayList<Hook>() }
    private val stages = arrayOfNulls<LifecycleStage>(STAGES + 1)
    private val pendingOnce = Array(STAGES + 1) { LinkedHashMap<Any, () -> Unit>() }
    private val hostedChildren = LinkedHashMap<ViewModel, Int>()

    private var depth = NONE
    private var requestedDepth = NONE
    private var isMoving = false
    private var isTerminatedViewModel = false

    private var host: ViewModel? = null
    private var controller: Any? = null
    private var visibleProperty: Property<Boolean>? = null

    /**
     * Whoever hosts this model in a navigation and can close it.
     */
    internal var navigationHost: NavigationHost? = null

    val isVisible: Boolean
        get() = depth >= VISIBLE

    val isFocused: Boolean
        get() = depth >= FOCUSED

    fun doOnCreate(action: LifecycleStage.() -> Unit) {
        addHook(CREATED, action)
    }

    fun doOnBind(action: LifecycleStage.() -> Unit) {
        addHook(BOUND, action)
    }

    fun doOnVisible(action: LifecycleStage.() -> Unit) {
        addHook(VISIBLE, action)
    }

    fun doOnFocused(action: LifecycleStage.() -> Unit) {
        addHook(FOCUSED, action)
    }

    /**
     * Runs action each time the bound stage is left. Registered while bound, it runs when this
     * bound stage is left, once.
     */
    fun doOnUnbind(action: () -> Unit) {
        addHook(BOUND) { onExit(action) }
    }

    /**
     * Runs action each time the created stage is left.
     */
    fun doOnDestroy(action: () -> Unit) {
        addHook(CREATED) { onExit(action) }
    }

    /**
     * Runs action the next time this model is focused, or at once if it is. A later action with the
     * same key replaces one that has not run yet.
     */
    fun onceFocused(key: String? = null, action: () -> Unit) {
        once(FOCUSED, key, action)
    }

    /**
     * Runs action the next time this model is visible, or at once if it is. A later action with the
     * same key replaces one that has not run yet.
     */
    fun onceVisible(key: String? = null, action: () -> Unit) {
        once(VISIBLE, key, action)
    }

    /**
     * True while this model is visible.
     */
    fun whenVisible(): Entity<Boolean> {
        return visibleProperty ?: value(isVisible).also { visibleProperty = it }
    }

    /**
     * Removes this model from the navigator it was added to; does nothing when it is not in one.
     */
    fun closeSelf(transition: Any? = null) {
        navigationHost?.close(this, transition)
    }

    inline fun <reified T : ViewModel> childContext(): ViewModelContext {
        return ViewModelContext(this, T::class.qualifiedName ?: T::class.simpleName ?: "Unknown")
    }

    fun stackNavigator(): StackNavigator {
        return StackNavigator(this, value())
    }

    fun listNavigator(): ListNavigator {
        return ListNavigator(this, value())
    }

    fun <T, Id : Any, VM : ViewModel> listNavigator(items: Entity<List<T>>, builder: ViewModelBuilder<T, Id, VM>): ListNavigator {
        return listNavigator().also { it.setSource(items, builder) }
    }

    @JvmName("listNavigatorOf")
    fun <T, Id : Any, VM : ViewModel> Entity<List<T>>.listNavigator(builder: ViewModelBuilder<T, Id, VM>): ListNavigator {
        return listNavigator(this, builder)
    }

    fun <T, Id : Any, VM : ViewModel> listRecyclerNavigator(
        items: Entity<List<T>>,
        builder: ViewModelBuilder<T, Id, VM>,
    ): ListRecyclerNavigator<T, Id, VM> {
        return ListRecyclerNavigator(this, items, builder, value(), value())
    }

    @JvmName("listRecyclerNavigatorOf")
    fun <T, Id : Any, VM : ViewModel> Entity<List<T>>.listRecyclerNavigator(
        builder: ViewModelBuilder<T, Id, VM>,
    ): ListRecyclerNavigator<T, Id, VM> {
        return listRecyclerNavigator(this, builder)
    }

    /**
     * Takes the doOnBind hooks registered since the previous controller; the previous controller's
     * hooks are dropped, so a recreated host does not bind its old views again.
     */
    internal fun attachController(newController: Any): Boolean {
        val previous = controller
        controller = newController
        hooks[BOUND].removeAll { it.owner != null && it.owner === previous }
        hooks[BOUND].forEach { if (it.owner == null && it.isClaimable) it.owner = newController }
        return true
    }

    /**
     * Runs action when the bound stage this model is in now is left; nothing when it is not bound.
     */
    internal fun doOnUnbindNow(action: () -> Unit) {
        val stage = stages[BOUND]
        if (depth >= BOUND && stage != null) {
            stage.onExit(action)
        }
    }

    internal fun isControlledBy(candidate: Any): Boolean = controller === candidate

    /**
     * Makes this model host child: child's stages follow this model's, up to cap.
     */
    internal fun hostChild(child: ViewModel, cap: Int) {
        if (child.isTerminatedViewModel) {
            return
        }
        hostedChildren[child] = cap
        child.host = this
        child.moveTo(minOf(depth, cap))
    }

    /**
     * Child leaves every stage and is no longer hosted; it is not terminated.
     */
    internal fun releaseChild(child: ViewModel) {
        if (hostedChildren.remove(child) != null) {
            child.host = null
            child.moveTo(NONE)
        }
    }

    internal fun isHosting(child: ViewModel): Boolean = hostedChildren.containsKey(child)

    internal val isHosted: Boolean
        get() = host != null

    internal val currentDepth: Int
        get() = depth

    /**
     * Enters or leaves stages until depth is reached. A call made while stages are changing moves
     * on to the new depth once the running step is done.
     */
    internal fun moveTo(target: Int) {
        if (isTerminatedViewModel) {
            return
        }
        requestedDepth = target
        if (isMoving) {
            return
        }
        isMoving = true
        try {
            while (depth != requestedDepth && !isTerminatedViewModel) {
                if (depth < requestedDepth) enterNext() else leaveCurrent()
            }
        } finally {
            isMoving = false
        }
    }

    /**
     * Leaves every stage, terminates the models it hosts and then its own context.
     */
    internal fun terminate() {
        if (isTerminatedViewModel) {
            return
        }
        moveTo(NONE)
        isTerminatedViewModel = true
        navigationHost = null
        val children = hostedChildren.keys.toList()
        hostedChildren.clear()
        children.forEach { it.terminate() }
        host?.hostedChildren?.remove(this)
        host = null
        context.lifecycle.terminate()
    }

    private fun enterNext() {
        val stageDepth = depth + 1
        val stage = context.lifecycle.enterStage()
        stages[stageDepth] = stage
        depth = stageDepth
        hostedChildren.entries.toList().forEach { (child, cap) -> child.moveTo(minOf(stageDepth, cap)) }
        if (stageDepth == VISIBLE) {
            visibleProperty?.set(true)
        }
        hooks[stageDepth].toList().forEach { hook ->
            if (depth >= stageDepth && stage.isActive) {
                hook.action(stage)
            }
        }
        val once = pendingOnce[stageDepth]
        while (once.isNotEmpty() && depth >= stageDepth) {
            val key = once.keys.first()
            once.remove(key)?.invoke()
        }
    }

    private fun leaveCurrent() {
        val stageDepth = depth
        hostedChildren.entries.toList().forEach { (child, cap) -> child.moveTo(minOf(stageDepth - 1, cap)) }
        if (stageDepth == VISIBLE) {
            visibleProperty?.set(false)
        }
        depth = stageDepth - 1
        // Hooks registered inside this stage belong to it.
        hooks.forEach { list -> list.removeAll { it.registeredAt >= stageDepth } }
        val stage = stages[stageDepth]
        stages[stageDepth] = null
        stage?.exit()
    }

    private fun addHook(stageDepth: Int, action: LifecycleStage.() -> Unit) {
        val hook = Hook(action, registeredAt = depth, isClaimable = stageDepth == BOUND && depth < BOUND)
        hooks[stageDepth].add(hook)
        val stage = stages[stageDepth]
        if (depth >= stageDepth && stage != null) {
            action(stage)
        }
    }

    private fun once(stageDepth: Int, key: String?, action: () -> Unit) {
        if (depth >= stageDepth) {
            action()
        } else {
            pendingOnce[stageDepth][key ?: Any()] = action
        }
    }

    private class Hook(
        val action: LifecycleStage.() -> Unit,
        val registeredAt: Int,
        val isClaimable: Boolean,
    ) {
        var owner: Any? = null
    }

    internal companion object {
        const val NONE = 0
        const val CREATED = 1
        const val BOUND = 2
        const val VISIBLE = 3
        const val FOCUSED = 4
        const val STAGES = 4
    }

}

/**
 * A navigator that can remove a model it hosts.
 */
internal interface NavigationHost {
    fun close(model: ViewModel, transition: Any?)
}
