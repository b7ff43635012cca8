package net.dalronix.core.component.di

import net.dalronix.core.component.context.Context
import kotlin.reflect.KClass

/**
 * When the instance of a single definition is dropped and built anew.
 */
enum class RecycleOn {
    /**
     * Kept until the context the module was added to terminates.
     */
    DEFAULT
}

/**
 * The receiver of every single/factory builder lambda.
 */
class ObjectBuilderContext internal constructor(
    private val definitionContext: Context,
    private val providedContext: Context,
    private val parameters: Parameters
) {

    /**
     * Resolves from this injection's parameters, then from the definition context's providers.
     */
    fun <T> inject(descriptor: Descriptor<T>): T {
        if (parameters.has(descriptor)) {
            return parameters.get(descriptor)
        }
        return definitionContext.provider.inject(descriptor)
    }

    /**
     * The context that asked for the instance.
     */
    fun providedContext(): Context = providedContext

    /**
     * The context whose provider the module was added to.
     */
    fun definitionContext(): Context = definitionContext

    /**
     * Resolves descriptor from the context that asked for the instance.
     */
    fun <T> provided(descriptor: Descriptor<T>): T = providedContext.provider.inject(descriptor)

}

/**
 * A reusable list of definitions; every provider it is added to gets its own bindings.
 */
class ModuleDefinition internal constructor(internal val definitions: List<Definition<*>>)

internal class Definition<T>(
    val key: Any,
    val isSingle: Boolean,
    val element: ObjectBuilderContext.() -> T
)

class ModuleBuilder internal constructor() {

    internal val definitions = ArrayList<Definition<*>>()

    /**
     * A new instance is built for each injection.
     */
    fun <T> factory(descriptor: Descriptor<T>, element: ObjectBuilderContext.() -> T) {
        definitions.add(Definition(descriptor, false, element))
    }

    /**
     * A new instance is built for each injection, so there is nothing for recycleOn to drop.
     */
    @Suppress("UNUSED_PARAMETER")
    fun <T : Any> factory(type: KClass<T>, recycleOn: RecycleOn, element: ObjectBuilderContext.() -> T) {
        definitions.add(Definition(type, false, element))
    }

    /**
     * One instance per provider the module is added to, built at the first injection.
     */
    fun <T> single(descriptor: Descriptor<T>, element: ObjectBuilderContext.() -> T) {
        definitions.add(Definition(descriptor, true, element))
    }

    @Suppress("UNUSED_PARAMETER")
    fun <T : Any> single(type: KClass<T>, recycleOn: RecycleOn, element: ObjectBuilderContext.() -> T) {
        definitions.add(Definition(type, true, element))
    }

    inline fun <reified T : Any> single(
        recycleOn: RecycleOn = RecycleOn.DEFAULT,
        noinline element: ObjectBuilderContext.() -> T
    ) {
        single(T::class, recycleOn, element)
    }

}

fun declareModule(block: ModuleBuilder.() -> Unit): ModuleDefinition {
    return ModuleDefinition(ModuleBuilder().apply(block).definitions.toList())
}
