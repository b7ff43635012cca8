/*
 * Keeps the bindings of one context and builds values from them, searching this provider and then
 * each parent in turn for the first one holding the key. Registration goes through put into one
 * synchronized map. Resolution runs findOwner, then build on the owning provider, so a value is
 * built with the owner's context as definition context and the asking provider's context as
 * requester. Instances come back as stored, factories run their definition on every injection, and
 * singles build once and stay cached until the owner's context terminates.
 */
package net.dalronix.core.component.di

import net.dalronix.core.component.context.Context
import kotlin.reflect.KClass

/**
 * The injection scope of one context. Lookups fall back to the parent context's provider.
 * Descriptors are keys by identity, classes by class; registering a key again replaces it.
 */
class Provider(
    private val context: Context,
    private val parent: Provider?
) {

    /**
     * Keys are Descriptor objects or KClass instances; every access locks on this map itself,
     * including probes from child providers in findOwner.
     */
    private val bindings = HashMap<Any, Binding>()

    fun <T> inject(descriptor: Descriptor<T>): T = resolve(descriptor, emptyParameters())

    fun <T> inject(descriptor: Descriptor<T>, parameters: Parameters): T = resolve(descriptor, parameters)

    fun <T : Any> inject(type: KClass<T>, parameters: Parameters): T = resolve(type, parameters)

    inline fun <reified T : Any> inject(): T = inject(T::class, emptyParameters())

    inline fun <reified T : Any> inject(parameters: Parameters): T = inject(T::class, parameters)

    /**
     * null when nothing is registered for descriptor in this scope.
     */
    fun <T> optional(descriptor: Descriptor<T>): T? {
        // The builder always sees empty parameters here, since optional takes none.
        val owner = findOwner(descriptor) ?: return null
        return owner.build(descriptor, context, emptyParameters())
    }

    inline fun <reified T : Any> optional(): T? = optional(T::class)

    @PublishedApi
    internal fun <T : Any> optional(type: KClass<T>): T? {
        val owner = findOwner(type) ?: return null
        return owner.build(type, context, emptyParameters())
    }

    fun <T> addInstance(descriptor: Descriptor<T>, instance: T) {
        put(descriptor, Binding.Instance(instance))
    }

    fun <T : Any> addInstance(type: KClass<T>, instance: T) {
        put(type, Binding.Instance(instance))
    }

    inline fun <reified T : Any> addInstance(instance: T) {
        addInstance(T::class, instance)
    }

    /**
     * Each definition replaces any earlier binding under its key; a single gets a fresh
     * Binding.Single, so an instance built by the old binding is no longer returned.
     */
    fun addModule(module: ModuleDefinition) {
        module.definitions.forEach { definition ->
            put(definition.key, if (definition.isSingle) Binding.Single(definition) else Binding.Factory(definition))
        }
    }

    private fun put(key: Any, binding: Binding) {
        synchronized(bindings) {
            bindings[key] = binding
        }
    }

    private fun <T> resolve(key: Any, parameters: Parameters): T {
        val owner = findOwner(key) ?: throw IllegalStateException("Nothing is registered for $key")
        return owner.build(key, context, parameters)
    }

    /**
     * The first provider up the chain that has the key wins, so a child's binding shadows a
     * parent's binding for the same key.
     */
    private fun findOwner(key: Any): Provider? {
        var provider: Provider? = this
        while (provider != null) {
            if (synchronized(provider.bindings) { provider.bindings.containsKey(key) }) {
                return provider
            }
            provider = provider.parent
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> build(key: Any, requester: Context, parameters: Parameters): T {
        // Bindings are only added or replaced, never removed, so the key findOwner found is still
        // present and getValue finds it.
        val binding = synchronized(bindings) { bindings.getValue(key) }
        return when (binding) {
            is Binding.Instance -> binding.instance as T
            is Binding.Factory -> binding.definition.element(ObjectBuilderContext(context, requester, parameters)) as T
            is Binding.Single -> binding.get(context, requester, parameters) as T
        }
    }

    private sealed class Binding {

        class Instance(val instance: Any?) : Binding()

        class Factory(val definition: Definition<*>) : Binding()

        /**
         * Built once, at the first injection; dropped when the definition context terminates
         * ([RecycleOn.DEFAULT]).
         */
        class Single(val definition: Definition<*>) : Binding() {

            /**
             * Kept apart from instance so a definition that returns null still counts as built and
             * is not run again.
             */
            private var isBuilt = false
            private var instance: Any? = null

            @Synchronized
            fun get(definitionContext: Context, requester: Context, parameters: Parameters): Any? {
                if (!isBuilt) {
                    // Only the first caller's requester and parameters reach the definition; later
                    // injections get the cached instance whatever parameters they pass.
                    instance = definition.element(ObjectBuilderContext(definitionContext, requester, parameters))
                    isBuilt = true
                    // After the owner's context terminates, the next get builds anew and registers
                    // recycle again.
                    definitionContext.lifecycle.doOnTerminate { recycle() }
                }
                return instance
            }

            @Synchronized
            private fun recycle() {
                isBuilt = false
                instance = null
            }
        }
    }

}
