/*
 * Wraps a BehaviorSubject that holds value before any subscriber exists, so each subscription made
 * through the context wrapper receives that value.
 */
package net.dalronix.core.component.entity.base

import net.dalronix.core.base.observable.Observer
import net.dalronix.core.base.observable.subject.BehaviorSubject
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.EntitySubscription
import net.dalronix.core.component.entity.subscriptions.ContextSubjectWrapper

/**
 * Holds value for good and gives it to each subscriber.
 */
class ConstantEntity<T>(context: Context, value: T) : Entity<T> {

    /**
     * The update runs inside also, before the wrapper exists, so no subscriber can miss it.
     */
    private val wrapper = ContextSubjectWrapper(context, BehaviorSubject<T>().also { it.update(value) })

    override val context: Context
        get() = wrapper.context

    override fun subscribe(context: Context, observer: Observer<T>): EntitySubscription {
        return wrapper.subscribe(context, observer)
    }

}
