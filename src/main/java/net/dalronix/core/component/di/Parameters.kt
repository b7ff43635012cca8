package net.dalronix.core.component.di

/**
 * Values handed to one injection; the definition's builder sees them through inject(...) before
 * anything registered in a provider.
 */
class Parameters internal constructor(private val values: Map<Descriptor<*>, Any?>) {

    internal fun has(descriptor: Descriptor<*>): Boolean = values.containsKey(descriptor)

    @Suppress("UNCHECKED_CAST")
    internal fun <T> get(descriptor: Descriptor<T>): T = values[descriptor] as T

}

class ParametersBuilder internal constructor() {

    internal val values = HashMap<Descriptor<*>, Any?>()

    fun <T> add(descriptor: Descriptor<T>, value: T) {
        values[descriptor] = value
    }

}

private val noParameters = Parameters(emptyMap())

fun emptyParameters(): Parameters = noParameters

fun parameters(block: ParametersBuilder.() -> Unit): Parameters {
    return Parameters(ParametersBuilder().apply(block).values.toMap())
}
