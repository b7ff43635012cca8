package net.dalronix.core.component.context

import net.dalronix.core.component.entity.EntitySubscription
import net.dalronix.core.component.entity.subscriptions.EntitySubscriptionListener

/**
 * A stack of nested stages. The root stage is entered at creation; [enterStage] opens a stage
 * inside the active (innermost) one. Leaving a stage leaves every stage inside it first. Leaving
 * the root stage terminates the lifecycle, and so does the parent lifecycle's termination.
 */
class Lifecycle internal constructor(private val parent: Lifecycle?) {

    private val lock = Any()
    private val stages = ArrayList<LifecycleStage>()
    private val children = LinkedHashSet<Lifecycle>()

    val rootStage: LifecycleStage = LifecycleStage(this)

    init {
        stages.add(rootStage)
        parent?.addChild(this)
    }

    val isTerminated: Boolean
        get() = !rootStage.isActive

    /**
     * The innermost entered stage; null once terminated.
     */
    val activeStage: LifecycleStage?
        get() = synchronized(lock) { stages.lastOrNull() }

    /**
     * Ties subscription to the active stage; with none it is unsubscribed at once.
     */
    fun registerSubscription(subscription: EntitySubscription) {
        val stage = activeStage
        if (stage != null) {
            stage.registerSubscription(subscription)
        } else {
            subscription.unsubscribe()
        }
    }

    /**
     * Runs action when the lifecycle terminates, or at once if it already has.
     */
    fun doOnTerminate(action: () -> Unit) {
        rootStage.doOnExit(action)
    }

    /**
     * Opens a new stage inside the active one and makes it active.
     */
    fun enterStage(): LifecycleStage {
        synchronized(lock) {
            check(stages.isNotEmpty()) { "The lifecycle is terminated" }
            return LifecycleStage(this).also { stages.add(it) }
        }
    }

    fun terminate() {
        rootStage.exit()
    }

    internal fun exitStage(stage: LifecycleStage): List<LifecycleStage> {
        synchronized(lock) {
            val index = stages.indexOf(stage)
            if (index < 0) {
                return emptyList()
            }
            val leaving = stages.subList(index, stages.size)
            val result = leaving.reversed()
            leaving.clear()
            return result
        }
    }

    internal fun onTerminated() {
        val terminatedChildren = synchronized(lock) { children.toList().also { children.clear() } }
        terminatedChildren.forEach { it.terminate() }
        parent?.removeChild(this)
    }

    private fun addChild(child: Lifecycle) {
        val terminated = synchronized(lock) {
            if (stages.isEmpty()) true else { children.add(child); false }
        }
        if (terminated) {
            child.terminate()
        }
    }

    private fun removeChild(child: Lifecycle) {
        synchronized(lock) { children.remove(child) }
    }

}

/**
 * One stage of a [Lifecycle]. When it is left, its subscriptions are unsubscribed, then its exit
 * actions run in the order they were added.
 */
class LifecycleStage internal constructor(private val lifecycle: Lifecycle) {

    private val lock = Any()
    private var active = true
    private val subscriptions = LinkedHashSet<EntitySubscription>()
    private val exitActions = ArrayList<() -> Unit>()

    private val removeOnUnsubscribe = object : EntitySubscriptionListener {
        override fun onUnsubscribed(subscription: EntitySubscription) {
            synchronized(lock) { subscriptions.remove(subscription) }
        }
    }

    val isActive: Boolean
        get() = synchronized(lock) { active }

    /**
     * Unsubscribes subscription when this stage is left, or at once if it already was.
     */
    fun registerSubscription(subscription: EntitySubscription) {
        val added = synchronized(lock) { active && subscriptions.add(subscription) }
        if (added) {
            subscription.registerListener(removeOnUnsubscribe)
        } else if (!isActive) {
            subscription.unsubscribe()
        }
    }

    /**
     * Runs action when this stage is left, or at once if it already was.
     */
    fun doOnExit(action: () -> Unit) {
        val runNow = synchronized(lock) {
            if (active) exitActions.add(action)
            !active
        }
        if (runNow) {
            action()
        }
    }

    fun onExit(action: () -> Unit) {
        doOnExit(action)
    }

    /**
     * Leaves this stage and every stage entered inside it.
     */
    fun exit() {
        lifecycle.exitStage(this).forEach { it.close() }
    }

    private fun close() {
        val ended: List<EntitySubscription>
        val actions: List<() -> Unit>
        synchronized(lock) {
            if (!active) {
                return
            }
            active = false
            ended = subscriptions.toList()
            subscriptions.clear()
            actions = exitActions.toList()
            exitActions.clear()
        }
        ended.forEach {
            it.removeListener(removeOnUnsubscribe)
            it.unsubscribe()
        }
        actions.forEach { it() }
        if (this === lifecycle.rootStage) {
            lifecycle.onTerminated()
        }
    }

}
