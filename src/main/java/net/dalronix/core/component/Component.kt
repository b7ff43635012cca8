package net.dalronix.core.component

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.base.ConstantEntity
import net.dalronix.core.component.entity.entities.ContextEvent
import net.dalronix.core.component.entity.entities.ContextGenericEvent
import net.dalronix.core.component.entity.entities.ContextMutableValue
import net.dalronix.core.component.entity.entities.ContextProperty
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.MutableValue
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.PropertyToggle
import net.dalronix.core.component.entity.entities.Toggle
import net.dalronix.core.component.entity.functions.DerivedEntity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.timer.Timer

/**
 * A unit of logic living in context: it shares that context's provider, scheduler, lifecycle and
 * token, and creates its entities there.
 */
abstract class Component(context: Context) : Context by context {

    fun <T> inject(descriptor: Descriptor<T>): T = provider.inject(descriptor)

    inline fun <reified T : Any> inject(): T = provider.inject<T>()

    fun <T> optional(descriptor: Descriptor<T>): T? = provider.optional(descriptor)

    inline fun <reified T : Any> optional(): T? = provider.optional<T>()

    fun <T> addInstance(descriptor: Descriptor<T>, instance: T) {
        provider.addInstance(descriptor, instance)
    }

    /**
     * An unset property.
     */
    fun <T> value(): Property<T> = ContextProperty(this)

    fun <T> value(initial: T): Property<T> = ContextProperty<T>(this).also { it.set(initial) }

    /**
     * A property that follows source; it stays writable.
     */
    fun <T> value(source: Entity<T>): Property<T> = ContextProperty<T>(this).also { source.subscribe(this, it) }

    fun <T> mutableValue(): MutableValue<T> = ContextMutableValue(ContextProperty(this))

    fun genericEvent(): GenericEvent = ContextGenericEvent(this)

    /**
     * handler runs on every send for as long as this component lives.
     */
    fun genericEvent(handler: () -> Unit): GenericEvent {
        return ContextGenericEvent(this).also { event -> event.subscribe(this) { handler() } }
    }

    fun <T> typedEvent(): Event<T> = ContextEvent(this)

    fun <T> typedEvent(handler: (T) -> Unit): Event<T> {
        return ContextEvent<T>(this).also { event -> event.subscribe(this, handler) }
    }

    fun toggle(target: Property<Boolean>): Toggle<Boolean> = PropertyToggle(target)

    /**
     * Keeps the latest value of source in this component's context.
     */
    fun <T> entity(source: Entity<T>): Entity<T> {
        return DerivedEntity<T>(this, true).also { result -> source.subscribe(this) { result.emit(it) } }
    }

    /**
     * Like [entity], emitting initial until source emits.
     */
    fun <T> entity(source: Entity<T>, initial: T): Entity<T> {
        val result = DerivedEntity<T>(this, true)
        result.emit(initial)
        source.subscribe(this) { result.emit(it) }
        return result
    }

    @JvmName("entityOf")
    fun <T> Entity<T>.entity(): Entity<T> = this@Component.entity(this)

    @JvmName("entityOf")
    fun <T> Entity<T>.entity(initial: T): Entity<T> = this@Component.entity(this, initial)

    fun timer(periodMs: Long): Timer = Timer(this, periodMs)

    /**
     * Emits once to each subscriber, so a chain triggered by it runs as soon as it is built.
     */
    fun newChain(): Entity<Unit> = ConstantEntity(this, Unit)

    fun doOnTerminate(action: () -> Unit) {
        lifecycle.doOnTerminate(action)
    }

}
