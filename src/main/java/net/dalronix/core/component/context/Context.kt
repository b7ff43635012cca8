package net.dalronix.core.component.context

import net.dalronix.core.component.di.Provider
import net.dalronix.core.threading.Scheduler

/**
 * Owner of a provider, a scheduler and a lifecycle. Entities created in a context live as long as
 * its lifecycle allows.
 */
interface Context {
    val provider: Provider
    val scheduler: Scheduler
    val lifecycle: Lifecycle
    val token: ContextToken
}

/**
 * Identifies a lifecycle owner; tokens compare by identity.
 */
class ContextToken(private val name: String) {
    override fun toString(): String = name
}

/**
 * The root context: its own provider, a scheduler and a lifecycle that is active until
 * terminated.
 */
open class CoreContext : Context {
    override val token: ContextToken = ContextToken(javaClass.name)
    override val lifecycle: Lifecycle = Lifecycle(null)
    override val scheduler: Scheduler = Scheduler()
    override val provider: Provider = Provider(this, null)
}

/**
 * A context under parent: its provider falls back to the parent's, it shares the parent's
 * scheduler, and its lifecycle terminates at the latest with the parent's.
 */
open class ChildContext(parent: Context, name: String = "${parent.token}/child") : Context {
    override val token: ContextToken = ContextToken(name)
    override val lifecycle: Lifecycle = Lifecycle(parent.lifecycle)
    override val scheduler: Scheduler = parent.scheduler
    override val provider: Provider = Provider(this, parent.provider)
}
