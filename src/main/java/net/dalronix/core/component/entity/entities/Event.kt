/*
 * Push-only entities on a PublishSubject wrapped with a context: sendEvent, update and notify all
 * end in the wrapper's update, which reaches only observers subscribed at that moment.
 * ContextGenericEvent sends Unit as its payload.
 */
package net.dalronix.core.component.entity.entities

import net.dalronix.core.base.observable.Observer
import net.dalronix.core.base.observable.subject.PublishSubject
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.EntitySubscription
import net.dalronix.core.component.entity.UpdateEntity
import net.dalronix.core.component.entity.subscriptions.ContextSubjectWrapper

/**
 * Each value sent goes to the subscribers of that moment; nothing is replayed.
 */
interface Event<T> : UpdateEntity<T> {
    fun sendEvent(value: T)
}

/**
 * An event without payload.
 */
interface GenericEvent : Event<Unit> {
    fun sendEvent()
}

internal open class ContextEvent<T>(context: Context) : Event<T> {

    /**
     * A PublishSubject holds no value, which is why replaysValues treats events and entities
     * derived from them as non-replaying.
     */
    private val wrapper = ContextSubjectWrapper(context, PublishSubject<T>())

    override val context: Context
        get() = wrapper.context

    override fun update(value: T) {
        wrapper.update(value)
    }

    override fun sendEvent(value: T) {
        update(value)
    }

    override fun subscribe(context: Context, observer: Observer<T>): EntitySubscription {
        return wrapper.subscribe(context, observer)
    }

}

internal class ContextGenericEvent(context: Context) : ContextEvent<Unit>(context), GenericEvent {
    override fun sendEvent() {
        sendEvent(Unit)
    }
}
