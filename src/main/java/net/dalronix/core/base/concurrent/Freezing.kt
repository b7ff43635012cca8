package net.dalronix.core.base.concurrent

/**
 * Guards objects that are shared between threads and mutated afterwards. JVM objects are never
 * frozen, so on this platform there is nothing to check.
 */
@Suppress("UnusedReceiverParameter")
fun Any.requireNeverFrozen() {
}
