package net.dalronix.core.component.entity.entities

import net.dalronix.core.base.observable.Observer
import net.dalronix.core.base.observable.subject.BehaviorSubject
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.EntitySubscription
import net.dalronix.core.component.entity.EntityValue
import net.dalronix.core.component.entity.UpdateEntity
import net.dalronix.core.component.entity.subscriptions.ContextSubjectWrapper

/**
 * A readable and writable value. Unset until the first value unless created with one; new
 * subscribers get the latest value.
 */
interface Property<T> : UpdateEntity<T>, EntityValue<T> {

    fun set(value: T)

    fun getOr(default: T): T

    fun getOrNull(): T?

    /**
     * Runs action with the value, only if there is one.
     */
    fun doIfSet(action: (T) -> Unit)

}

internal class ContextProperty<T>(context: Context) : Property<T> {

    private val subject = BehaviorSubject<T>()

    private val wrapper = ContextSubjectWrapper(context, subject)

    override val context: Context
        get() = wrapper.context

    override fun update(value: T) {
        wrapper.update(value)
    }

    /**
     * Drops a value equal to the held one (a model that sets its own property from its own
     * updates, as DropdownModel does, settles); [update] always emits.
     */
    override fun set(value: T) {
        if (subject.hasValue && subject.value == value) {
            return
        }
        update(value)
    }

    override fun get(): T = subject.value

    override fun getOr(default: T): T = if (subject.hasValue) subject.value else default

    override fun getOrNull(): T? = if (subject.hasValue) subject.value else null

    override fun doIfSet(action: (T) -> Unit) {
        if (subject.hasValue) {
            action(subject.value)
        }
    }

    override fun subscribe(context: Context, observer: Observer<T>): EntitySubscription {
        return wrapper.subscribe(context, observer)
    }

}

/**
 * A value that is changed in place: [update] mutates the held object and emits it again.
 */
interface MutableValue<T> : Entity<T> {

    fun set(value: T)

    fun update(mutator: (T) -> Unit)

}

internal class ContextMutableValue<T>(
    private val property: ContextProperty<T>
) : MutableValue<T>, Entity<T> by property {

    override fun set(value: T) {
        property.set(value)
    }

    /**
     * Does nothing while no value is held.
     */
    override fun update(mutator: (T) -> Unit) {
        property.doIfSet { value ->
            mutator(value)
            property.update(value)
        }
    }

}

/**
 * Flips a boolean property.
 */
interface Toggle<T> {
    fun toggle()
}

internal class PropertyToggle(private val target: Property<Boolean>) : Toggle<Boolean> {
    override fun toggle() {
        target.set(!target.getOr(false))
    }
}
