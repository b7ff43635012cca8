package net.dalronix.core.base.concurrent

/**
 * A mutable cell whose writes are seen at once by every thread.
 */
class Volatile<T>(initial: T) {

    @kotlin.jvm.Volatile
    private var value: T = initial

    fun get(): T = value

    fun set(value: T) {
        this.value = value
    }

}
