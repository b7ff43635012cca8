package net.dalronix.core.component.entity.functions

import net.dalronix.core.base.observable.Observer
import net.dalronix.core.base.observable.observerOf
import net.dalronix.core.base.observable.subject.BehaviorSubject
import net.dalronix.core.base.observable.subject.PublishSubject
import net.dalronix.core.base.observable.subject.Subject
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.EntitySubscription
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.subscriptions.ContextSubjectWrapper

/**
 * An entity computed from other entities.
 */
interface Function<out T> : Entity<T>

/**
 * The entity behind every operator. It replays its latest value to new subscribers unless it is
 * derived from an event.
 */
internal class DerivedEntity<T>(context: Context, val replays: Boolean) : Function<T> {

    private val subject: Subject<T> = if (replays) BehaviorSubject() else PublishSubject()

    private val wrapper = ContextSubjectWrapper(context, subject)

    override val context: Context
        get() = wrapper.context

    fun emit(value: T) {
        wrapper.update(value)
    }

    override fun subscribe(context: Context, observer: Observer<T>): EntitySubscription {
        return wrapper.subscribe(context, observer)
    }

}

/**
 * Events and entities derived from them do not replay; everything else does.
 */
internal val Entity<*>.replaysValues: Boolean
    get() = when (this) {
        is DerivedEntity<*> -> replays
        is Event<*> -> false
        else -> true
    }

/**
 * Creates the result entity in this entity's context and subscribes to this entity at once, so
 * the operator works whether or not anything subscribes to its result.
 */
internal fun <T, R> Entity<T>.derive(
    replays: Boolean = replaysValues,
    onValue: DerivedEntity<R>.(T) -> Unit
): DerivedEntity<R> {
    val result = DerivedEntity<R>(context, replays)
    subscribe(context, observerOf { value: T -> result.onValue(value) })
    return result
}

/**
 * Emits combine(latest values) each time a source emits, once every source has a value.
 */
internal fun <R> combineLatest(sources: List<Entity<*>>, combine: (List<Any?>) -> R): DerivedEntity<R> {
    val context = sources.first().context
    val result = DerivedEntity<R>(context, sources.all { it.replaysValues })
    val lock = Any()
    val values = arrayOfNulls<Any?>(sources.size)
    val isSet = BooleanArray(sources.size)
    sources.forEachIndexed { index, source ->
        @Suppress("UNCHECKED_CAST")
        (source as Entity<Any?>).subscribe(context, observerOf { value: Any? ->
            synchronized(lock) {
                values[index] = value
                isSet[index] = true
                if (isSet.all { it }) {
                    result.emit(combine(values.toList()))
                }
            }
        })
    }
    return result
}

/**
 * Keeps the latest value of an entity, for operators that read it when something else happens.
 */
internal class Latest<T>(source: Entity<T>, context: Context = source.context) {

    @kotlin.jvm.Volatile
    var isSet = false
        private set

    @kotlin.jvm.Volatile
    private var value: T? = null

    init {
        source.subscribe(context, observerOf { value: T ->
            this.value = value
            isSet = true
        })
    }

    @Suppress("UNCHECKED_CAST")
    fun ifSet(action: (T) -> Unit) {
        if (isSet) {
            action(value as T)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun get(): T {
        check(isSet) { "No value has been emitted yet" }
        return value as T
    }

}
