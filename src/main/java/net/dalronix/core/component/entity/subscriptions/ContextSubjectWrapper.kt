/*
 * Adapts a Subject into an UpdateEntity owned by one context: updates go straight to the wrapped
 * subject, and subscriptions are made through a factory for that context.
 */
package net.dalronix.core.component.entity.subscriptions

import net.dalronix.core.base.concurrent.requireNeverFrozen
import net.dalronix.core.base.observable.Observer
import net.dalronix.core.base.observable.subject.Subject
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.EntitySubscription
import net.dalronix.core.component.entity.UpdateEntity

/**
 * This is wrapper for [Subject] that handles [Context]-related behaviour
 */
class ContextSubjectWrapper<T, E : Subject<T>>(
    override val context: Context,
    val wrapped: E,
) : UpdateEntity<T> {

    init {
        requireNeverFrozen()
    }

    private val subscriptions = ContextSubscriptionFactory<T>(context)

    override fun update(value: T) {
        wrapped.update(value)
    }

    override fun subscribe(context: Context, observer: Observer<T>): EntitySubscription {
        // The factory picks the lifecycle rules from both contexts, then the builder subscribes
        // the observer to the wrapped subject itself.
        return subscriptions.using(context).subscribe(observer, wrapped)
    }

}
